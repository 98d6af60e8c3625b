/*
 * Stores and queries journal articles through a dirtyable entity store, answering counts with
 * ArticleQuery filters and attaching each returned article's journal issue from the issue
 * repository. Saves and inserts first record the current user as last modifier and unapprove the
 * owning journal, then write to the store. Lookups by id or source id fetch the issue for a single
 * article, findByIssue reuses the issue it was given and sorts the result, and full or dirty
 * iteration wraps the store cursor with a function that fetches issues and caches them per cursor.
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
import pl.edu.sybeto.pci.domain.comparator.ArticleInIssueComparator;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.dirty.DirtyObject;
import pl.edu.sybeto.pci.repository.entity.store.ArticleQuery;
import pl.edu.sybeto.pci.repository.entity.store.DirtyableEntityStore;
import pl.edu.sybeto.pci.repository.entity.store.cursor.EnhancingCursor;
import pl.edu.sybeto.pci.services.citations.ArticleCountService;

/**
 * Implementation of article repository
 */
@Service("articleRepository")
public class ArticleRepositoryImpl extends AbstractJournalDescendantRepositoryImpl<Article, ArticleQuery> implements ArticleRepository, ArticleCountService {
    /**
     * Defines the order of the list findByIssue returns.
     */
    private final ArticleInIssueComparator articleComparator = new ArticleInIssueComparator();

    @Autowired
    private DirtyableEntityStore<Article, ArticleQuery> articleStore;

    @Autowired
    private IssueRepository issueRepository;

    @Override
    public int countAllArticles(JournalIssue journalIssue) {
        // Guava throws IllegalArgumentException on a null issue before any query is built; the
        // other count and find methods check the same way.
        Preconditions.checkArgument(journalIssue!=null);

        ArticleQuery query = new ArticleQuery()
                .withIssue(journalIssue);
        return articleStore.count(query);
    }

    @Override
    public int countCompleteArticles(Journal owner) {
        return this.countArticles(owner, false);
    }

    @Override
    public int countCitableArticles(String journalId, int yearFrom, int yearTo) {
        // Counts only non-draft, citable articles of the journal whose published year lies in the
        // given range.
        ArticleQuery articleQuery = new ArticleQuery().withJournalId(journalId)
                .withDraft(false)
                .withCitable(true)
                .withPublishedYearRange(yearFrom, yearTo);
        return articleStore.count(articleQuery);
    }

    @Override
    public int countDraftArticles(Journal journal) {
        return this.countArticles(journal, true);
    }

    @Override
    public int countCompleteArticles(JournalIssue owner) {
        return this.countArticles(owner, false);
    }

    @Override
    public int countDraftArticles(JournalIssue journalIssue) {
        return this.countArticles(journalIssue, true);
    }

    /**
     * Shared by the journal-level counts: draft true counts drafts, false counts complete
     * articles.
     */
    private int countArticles(Journal owner, boolean draft) {
        Preconditions.checkArgument(owner !=null);

        ArticleQuery query = new ArticleQuery()
                .withJournal(owner)
                .withDraft(draft);
        return articleStore.count(query);
    }

    private int countArticles(JournalIssue owner, boolean draft) {
        Preconditions.checkArgument(owner!=null);

        ArticleQuery query = new ArticleQuery()
                .withIssue(owner)
                .withDraft(draft);
        return articleStore.count(query);
    }

    @Override
    public int countArticlesWithBibliography(JournalIssue issue) {
        Preconditions.checkArgument(issue!=null);

        ArticleQuery query = new ArticleQuery()
                .withIssue(issue)
                .withBibliography(true);
        return articleStore.count(query);
    }

    @Override
    public List<Article> findByIssue(JournalIssue issue) {
        Preconditions.checkArgument(issue != null);

        List<Article> result = articleStore.find(new ArticleQuery().withIssue(issue));

        // The issue is already known, so it is assigned to each article directly instead of being
        // fetched once per article.
        resolveIssue(result, issue);

        // Sorting works on a copy, leaving the list returned by the store in its original order.
        return sortArticles(result);
    }

    @Override
    public Article findOneByJournalAndSourceId(Journal journal, String sourceId) {
        Preconditions.checkArgument(journal != null);

        ArticleQuery query = new ArticleQuery()
                .withJournal(journal)
                .withSourceId(sourceId);
        Article result = articleStore.findOne(query);

        // findOne may give null when nothing matches; resolve passes null through unchanged.
        return resolve(result);
    }

    /**
     * Resolve article by specified identifier.
     *
     * @param objectId article identifier.
     * @return retrieved article.
     */
    @Override
    public Article getById(String objectId) {
        return resolve(articleStore.getById(objectId));
    }

    /**
     * Finds article by specified identifier.
     *
     * @param articleId article identifier.
     * @return article object or <code>null</code> if no article with
     * specified identifier exists in repository
     */
    @Override
    public Article findById(String articleId) {
        // A null result stays null, matching the Javadoc, because resolve skips null articles.
        return resolve(articleStore.findById(articleId));
    }

    @Override
    public void save(Article article) {

        updateLastChangeAuthor(article);
        // Requires the article to reference an issue that references its journal; a null issue
        // causes a NullPointerException here. The journal is saved before the article is written.
        checkJournalApprovedChange(article, article.getJournalIssue().getJournal());

        articleStore.save(article);
    }

    @Override
    public void insert(Article article) {

        updateLastChangeAuthor(article);
        checkJournalApprovedChange(article, article.getJournalIssue().getJournal());

        articleStore.insert(article);
    }

    @Override
    public void remove(Article article) {

        // Removal only unapproves the journal and does not stamp the author; the store removes by
        // id alone.
        checkJournalApprovedChange(article, article.getJournalIssue().getJournal());

        articleStore.remove(article.getId());
    }

    @Override
    public boolean exists(String id) {
        return articleStore.exists(id);
    }

    @Override
    public Cursor<Article> iterateAll() {
        return resolveIssues(articleStore.iterateAll());
    }


    /**
     * Loads the journal issue of a non-null article.
     */
    private Article resolve(Article article) {
        if (article != null) {
            resolveIssue(article);
        }

        return article;
    }

    /**
     * Replaces the issue object each article carried with the one shared issue.
     */
    private void resolveIssue(List<Article> articles, JournalIssue issue) {
        for (Article article: articles)
            article.setJournalIssue(issue);
    }

    private JournalIssue resolveIssue(Article article) {
        try {
            // Only the id of the article's current issue object is used; the fetched issue
            // replaces that object on the article.
            JournalIssue issue = issueRepository.getById(article.getJournalIssue().getId(), false);
            article.setJournalIssue(issue);
            return issue;
        } catch (ObjectNotFoundException e) {
            // A missing issue is rethrown with both ids, e.g. article a1 pointing to issue i7
            // gives "[a1]->[i7]".
            throw new DanglingReferenceException("dangling reference article->journalIssue, [" + article.getId() + "]->[" + article.getJournalIssue().getId() + "]");
        }
    }

    private List<Article> sortArticles(List<Article> articles) {
        List<Article> result = new ArrayList<>(articles);
        Collections.sort(result, articleComparator);
        return result;
    }

    @Override
    protected DirtyableEntityStore<Article, ArticleQuery> getEntityStore() {
        return articleStore;
    }

    @Override
    protected Cursor<DirtyObject<Article>> enhanceDirtyEntityCursor(Cursor<DirtyObject<Article>> cursor) {
        // Dirty entries get the same issue resolution as iterateAll, applied to the article inside
        // each entry.
        return new EnhancingCursor<>(cursor, new DirtyObjectIssueResolvingFunction());
    }

    private Cursor<Article> resolveIssues(Cursor<Article> cursor) {
        return new EnhancingCursor<>(cursor, new IssueResolvingFunction());
    }

    private class IssueResolvingFunction implements Function<Article, Article> {
        /**
         * Each function instance has its own cache, and a new instance is made for every wrapped
         * cursor, so issues are shared within one cursor but not across cursors.
         */
        private final Map<String, JournalIssue> cache = new HashMap<>();

        @Override
        public Article apply(Article input) {
            // Trace: articles A and B are both in issue i7; A misses the cache, i7 is fetched and
            // stored, then B gets the same i7 object without another lookup.
            JournalIssue issue = cache.get(input.getJournalIssue().getId());
            if (issue == null) {
                resolveIssue(input);
                // Caches the fetched issue, read back from the article that resolveIssue has just
                // updated.
                addToCache(input.getJournalIssue());
            } else {
                input.setJournalIssue(issue);
            }
            return input;
        }

        private void addToCache(JournalIssue issue) {
            if (issue != null) {
                cache.put(issue.getId(), issue);
            }
        }
    }

    private class DirtyObjectIssueResolvingFunction implements Function<DirtyObject<Article>,DirtyObject<Article>> {
        /**
         * One inner function serves the whole dirty cursor, so its issue cache spans every entry.
         */
        private final IssueResolvingFunction issueResolvingFunction = new IssueResolvingFunction();

        @Override
        public DirtyObject<Article> apply(DirtyObject<Article> input) {
            // The article inside the entry is changed in place, and the same DirtyObject is
            // returned.
            issueResolvingFunction.apply(input.getObject());
            return input;
        }
    }
}
