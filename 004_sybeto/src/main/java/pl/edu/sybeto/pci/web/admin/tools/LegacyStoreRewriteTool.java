/*
 * Copies every journal, with its issues and articles, from the main repository stores into the
 * mongo stores, going depth first from journal to issues to articles. Each loaded entity is
 * pointed at its parent as just saved, given the version of any copy already in the target store,
 * and saved there. Progress is logged once per journal.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.entity.store.ArticleQuery;
import pl.edu.sybeto.pci.repository.entity.store.EntityStore;
import pl.edu.sybeto.pci.repository.entity.store.IssueQuery;
import pl.edu.sybeto.pci.repository.entity.store.JournalQuery;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;

@Service
public class LegacyStoreRewriteTool extends AbstractAdminTool {
    @Autowired
    private EntityStore<Journal, JournalQuery> mainRepositoryJournalStore;

    @Autowired
    private EntityStore<JournalIssue, IssueQuery> mainRepositoryIssueStore;

    @Autowired
    private EntityStore<Article, ArticleQuery> mainRepositoryArticleStore;

    @Autowired
    private EntityStore<Journal, JournalQuery> mongoJournalStore;

    @Autowired
    private EntityStore<JournalIssue, IssueQuery> mongoIssueStore;

    @Autowired
    private EntityStore<Article, ArticleQuery> mongoArticleStore;


    @Override
    public String getName() {
        return "Copies entities from legacy to new stores";
    }


    @Override
    public void execute() {
        // Issues and articles are reached only through the journal they are queried by, so any
        // whose journal is not iterated here are not copied.
        rewriteJournals();
    }


    private void rewriteJournals() {
        // Counted with an empty query before the loop; it only serves as the total in the progress
        // log and does not limit the loop.
        int journalCount = mainRepositoryJournalStore.count(new JournalQuery());
        int count = 0;
        // The cursor is closed even if a save throws, but the exception ends the run with earlier
        // journals already written.
        try (Cursor<Journal> journals = mainRepositoryJournalStore.iterateAll()) {
            for (Journal journal : journals) {
                // Each parent is saved before its children, so issues and articles are written
                // after the journal or issue they point to. The legacy store's version means
                // nothing to the new one: a copy takes the version of an earlier copy, which it
                // overwrites, or none, when it is new.
                journal.getMetadata().setVersion(versionOfCopy(mongoJournalStore, journal));
                mongoJournalStore.save(journal);
                rewriteIssues(journal);
                count++;
                logger.info(count + "/" + journalCount + " journals rewritten...");
            }
        }
    }


    private void rewriteIssues(Journal journal) {
        IssueQuery query = new IssueQuery().withJournal(journal);
        List<JournalIssue> issues = mainRepositoryIssueStore.find(query);
        for (JournalIssue issue : issues) {
            // Reattaches the issue to the journal instance just saved to the target store.
            issue.setJournal(journal);
            issue.getMetadata().setVersion(versionOfCopy(mongoIssueStore, issue));
            mongoIssueStore.save(issue);
            rewriteArticles(issue);
        }
    }


    private void rewriteArticles(JournalIssue issue) {
        ArticleQuery query = new ArticleQuery().withIssue(issue);
        List<Article> articles = mainRepositoryArticleStore.find(query);
        for (Article article : articles) {
            // Same reattachment as for issues, here to the saved issue.
            article.setJournalIssue(issue);
            article.getMetadata().setVersion(versionOfCopy(mongoArticleStore, article));
            mongoArticleStore.save(article);
        }
    }


    /**
     * Looks up the target store by the entity's id, so a copy stored at version 3 yields 3, and an
     * absent one yields null.
     */
    private Integer versionOfCopy(EntityStore<?, ?> store, Entity entity) {
        Entity copy = store.findById(entity.getId());
        return copy == null ? null : copy.getMetadata().getVersion();
    }
}
