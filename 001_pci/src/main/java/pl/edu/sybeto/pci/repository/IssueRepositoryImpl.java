/*
 * Implements the issue repository over a dirtyable store and replaces each issue's journal
 * reference with a fully loaded journal before returning it. Single reads go through resolve,
 * which fetches the journal by id and throws DanglingReferenceException if it is gone. List reads
 * reuse the journal passed in, and cursors use a per-cursor journal cache. Insert and save set the
 * last change author and check the journal's approved change before writing. Save then marks the
 * issue's articles dirty, and remove deletes the articles before the issue.
 */
package pl.edu.sybeto.pci.repository;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.DanglingReferenceException;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.comparator.JournalIssueComparator;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.dirty.DirtyObject;
import pl.edu.sybeto.pci.repository.entity.store.ArticleQuery;
import pl.edu.sybeto.pci.repository.entity.store.ArticleStore;
import pl.edu.sybeto.pci.repository.entity.store.DirtyableEntityStore;
import pl.edu.sybeto.pci.repository.entity.store.IssueQuery;
import pl.edu.sybeto.pci.repository.entity.store.cursor.EnhancingCursor;

@Service("issueRepository")
public class IssueRepositoryImpl extends AbstractJournalDescendantRepositoryImpl<JournalIssue, IssueQuery> 
													implements IssueRepository {
    @Autowired
    private ArticleStore articleStore;

    @Autowired
    private ArticleRepository articleRepository;

    @Autowired
    private DirtyableEntityStore<JournalIssue, IssueQuery> issueStore;

    /**
     * Sets the order of the list that findByJournal returns.
     */
    private final JournalIssueComparator issueComparator = new JournalIssueComparator();

    @Override
    public JournalIssue getById(String issueId, boolean loadArticles) {
        // The store's getById throws for an unknown id. Articles are attached before the journal
        // is resolved.
        JournalIssue issue = issueStore.getById(issueId);

        if (loadArticles) {
            List<Article> articles = articleRepository.findByIssue(issue);
            issue.loadArticles(articles);
        }
        return resolve(issue);
    }
    @Override
    public JournalIssue findById(String issueId) {
        // A null from the store passes through resolve unchanged.
        return resolve(issueStore.findById(issueId));
    }

    @Override
    public JournalIssue findOneJournalIssue(Journal owner, String year, String volume, String number) {
        Preconditions.checkArgument(owner != null);

        IssueQuery query = new IssueQuery().withJournal(owner).withYear(year).withVolume(volume).withNumber(number);
        return resolve(issueStore.findOne(query));
    }

    @Override
    public List<JournalIssue> findByJournal(Journal journal) {
        // Every issue gets the same given journal object, so there is no lookup per issue; the
        // result is a sorted copy.
        List<JournalIssue> result = issueStore.find(new IssueQuery().withJournal(journal));
        resolveJournal(result, journal);
        return sortIssues(result);
    }

    @Override
    public boolean exists(String id) {
        return issueStore.exists(id);
    }

    @Override
    public void insert(JournalIssue issue) {
        // The author is set and the journal check runs before the write, so a check that throws
        // stops the insert.
        updateLastChangeAuthor(issue);
        checkJournalApprovedChange(issue, issue.getJournal());
        issueStore.insert(issue);
    }

    @Override
    public void save(JournalIssue issue) {
        updateLastChangeAuthor(issue);
        checkJournalApprovedChange(issue, issue.getJournal());
        issueStore.save(issue);
        // After the issue is saved, its articles are marked dirty and their derived fields
        // updated, so they reflect the changed issue data.
        articleStore.markDirtyArticlesFromIssueAndUpdateDerivedFields(issue);
    }

    @Override
    public void remove(JournalIssue issue) {
        Preconditions.checkArgument(issue != null);
        checkJournalApprovedChange(issue, issue.getJournal());
        // Articles go first so none is left pointing at a deleted issue.
        articleStore.remove(new ArticleQuery().withIssue(issue));
        issueStore.remove(issue.getId());
    }

    @Override
    public Cursor<JournalIssue> iterateAll() {
        return resolveJournals(issueStore.iterateAll());
    }

    private JournalIssue resolve(JournalIssue issue) {
        if (issue != null) {
            resolveJournal(issue);
        }
        return issue;
    }

    private void resolveJournal(List<JournalIssue> issues, Journal journal) {
        for (JournalIssue issue : issues) {
            issue.setJournal(journal);
        }
    }

    /**
     * Loads the journal without its issues. JournalRepositoryImpl.getById with issues loaded calls
     * findByJournal, which sets the journal directly and never comes back here.
     */
    private Journal resolveJournal(JournalIssue issue) {
        try {
            Journal journal = journalRepository.getById(issue.getJournal().getId(), false);
            issue.setJournal(journal);
            return journal;
        } catch (ObjectNotFoundException e) {
            // A missing journal is reported with both ids rather than as ObjectNotFoundException.
            throw new DanglingReferenceException("dangling reference journalIssue->journal, [" + issue.getId() + "]->[" + issue.getJournal().getId() + "]");
        }
    }

    private List<JournalIssue> sortIssues(List<JournalIssue> issues) {
        // Copies first, so the list returned by the store is not reordered.
        List<JournalIssue> result = new ArrayList<JournalIssue>(issues);
        Collections.sort(result, issueComparator);
        return result;
    }

    @Override
    protected DirtyableEntityStore<JournalIssue, IssueQuery> getEntityStore() {
        return issueStore;
    }

    @Override
    protected Cursor<DirtyObject<JournalIssue>> enhanceDirtyEntityCursor(Cursor<DirtyObject<JournalIssue>> cursor) {
        // Issues are resolved lazily as the cursor advances, sharing one journal cache for the
        // whole cursor.
        return new EnhancingCursor<>(cursor, new DirtyObjectJournalResolvingFunction());

    }

    private Cursor<JournalIssue> resolveJournals(Cursor<JournalIssue> cursor) {
        return new EnhancingCursor<>(cursor, new JournalResolvingFunction());
    }

    /**
     * The cache lives as long as this function instance, one per cursor, so each distinct journal
     * id is fetched once. For example, 1000 issues from 3 journals cost 3 lookups.
     */
    private class JournalResolvingFunction implements Function<JournalIssue, JournalIssue> {

        private final Map<String, Journal> cache = new HashMap<String, Journal>();

        @Override
        public JournalIssue apply(JournalIssue input) {
            Journal journal = cache.get(input.getJournal().getId());
            if (journal != null) {
                input.setJournal(journal);
            } else {
                resolveJournal(input);
                // resolveJournal has already replaced input's journal, so the loaded journal is
                // what goes into the cache.
                addToCache(input.getJournal());
            }
            return input;
        }

        private void addToCache(Journal journal) {
            if (journal != null) {
                cache.put(journal.getId(), journal);
            }
        }
    }

    private class DirtyObjectJournalResolvingFunction implements Function<DirtyObject<JournalIssue>, DirtyObject<JournalIssue>> {
        /**
         * A single inner function, so its cache carries over across every dirty object in the
         * cursor.
         */
        private final JournalResolvingFunction journalResolvingFunction = new JournalResolvingFunction();

        @Override
        public DirtyObject<JournalIssue> apply(DirtyObject<JournalIssue> input) {
            journalResolvingFunction.apply(input.getObject());
            return input;
        }
    }
}
