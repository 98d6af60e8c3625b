/*
 * Loads search-test-context.xml with the index path pointed at a temporary folder. It indexes
 * three journals, two issues of one journal and two articles in one batch, then queries them
 * through SearchService. Results are compared as sets of document ids, so hit order does not
 * matter. Each test gets a fresh context and folder, and the context is closed after the test.
 */
package pl.edu.sybeto.pci.services.search;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.env.MapPropertySource;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.services.indexer.EntitySolrIndex;
import pl.edu.sybeto.pci.services.search.counters.CounterType;
import pl.edu.sybeto.pci.services.search.counters.EntityCount;
import pl.edu.sybeto.pci.services.search.counters.TreeCount;
import pl.edu.sybeto.pci.services.search.query.ArticleSearchQuery;
import pl.edu.sybeto.pci.services.search.query.JournalSearchQuery;
import pl.edu.sybeto.pci.services.search.query.SearchQuery;

/**
 * Indexes journals, issues and articles through EntitySolrIndex and finds them through the
 * search service, both wired as the application wires them, over an index in a temporary folder.
 */
public class SearchServiceImplTest {

    /**
     * A new folder per test, deleted after it, so no test sees another test's index.
     */
    @Rule
    public TemporaryFolder indexFolder = new TemporaryFolder();

    private GenericXmlApplicationContext context;
    private SearchService searchService;
    private Journal physica;
    private Journal mathematica;
    private Article complete;
    private Article draft;

    @Before
    public void indexJournalsAndArticles() {
        context = new GenericXmlApplicationContext();
        // Added first, so this value takes priority over other property sources for
        // container.index.path.
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
                Collections.<String, Object>singletonMap("container.index.path", indexFolder.getRoot().getPath())));
        context.load(getClass(), "search-test-context.xml");
        // refresh builds the beans, so the property and the XML must already be in place before
        // it.
        context.refresh();
        searchService = context.getBean(SearchService.class);

        physica = journal("Acta Physica Polonica", "0317-8471", "1234-5679");
        // Only Acta Physica has an eISSN. The two Acta titles and Zeszyty give the facet letter A
        // twice and Z once.
        mathematica = journal("Acta Mathematica", "2049-3630", null);
        Journal zeszyty = journal("Zeszyty Naukowe", "0867-2199", null);
        JournalIssue first = new JournalIssue(physica);
        JournalIssue second = new JournalIssue(physica);
        complete = article("Quantum effects in crystals", first, false);
        // There is one article in each of Physica's issues, the second a draft, and both titles
        // contain "crystals".
        draft = article("Crystals of the sea", second, true);
        // All seven entities go in one batch, with parents listed before children.
        context.getBean(EntitySolrIndex.class).indexBatch(Arrays.<HierarchicEntity>asList(
                physica, mathematica, zeszyty, first, second, complete, draft));
    }

    @After
    public void closeIndex() {
        context.close();
    }

    @Test
    public void findsArticlesByTitleWordsAndKeepsDraftsOutByTheDraftCriterion() {
        assertEquals(ids(complete), ids(new ArticleSearchQuery().byTitle("quantum")));
        // Without the draft criterion both articles match; byDraft(false) leaves the draft out.
        assertEquals(ids(complete, draft), ids(new ArticleSearchQuery().byTitle("crystals")));
        assertEquals(ids(complete), ids(new ArticleSearchQuery().byTitle("crystals").byDraft(false)));
    }

    @Test
    public void findsJournalsByEitherOfTwoIssns() {
        // Physica matches by its eISSN and Mathematica by its ISSN, both given in one
        // space-separated string.
        assertEquals(ids(physica, mathematica), ids(new JournalSearchQuery().byIssnOrEissn("1234-5679 2049-3630")));
    }

    @Test
    public void journalListCountsFirstLettersOverAllHitsAndFindsByTitlePrefix() {
        // Only one hit comes back, as getSize shows, yet the facet counts cover all three
        // journals.
        SearchQuery query = new JournalSearchQuery(0, 1);
        query.setFacetField(FieldNames.JOURNAL_TITLE_FIRST_CHARACTER);
        SearchResults results = searchService.search(query);
        assertEquals(1, results.getSize());
        assertEquals(ImmutableMap.of("A", 2L, "Z", 1L), results.getFieldFacetResult(FieldNames.JOURNAL_TITLE_FIRST_CHARACTER));

        // The prefix "Acta Ph" matches Physica but not Mathematica.
        assertEquals(ids(physica), ids(new JournalSearchQuery().byTitlePrefix("Acta Ph")));
    }

    @Test
    public void countsIssuesAndArticlesUnderAJournalAndInTotal() {
        TreeCount counts = searchService.getTreeCounts(physica);
        // Physica has two issues, and below them one complete and one draft article.
        assertEquals(2, counts.getSafeCountForType(CounterType.CHILD_COMPLETE));
        assertEquals(1, counts.getSafeCountForType(CounterType.GRAND_CHILD_COMPLETE));
        assertEquals(1, counts.getSafeCountForType(CounterType.GRAND_CHILD_DRAFT));

        EntityCount total = searchService.getTotalCounts();
        // Two articles were indexed but the total is 1, so the draft is not counted here.
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(total.getJournals(), total.getIssues(), total.getArticles()));
    }

    @Test
    public void reindexingReplacesTheDocumentAndDeleteRemovesIt() {
        complete.setTitle("Renamed");
        // Indexing the same id again replaces the document, so the old title no longer matches.
        searchService.index(complete);
        assertEquals(ids(), ids(new ArticleSearchQuery().byTitle("quantum")));
        assertEquals(ids(complete), ids(new ArticleSearchQuery().byTitle("renamed")));

        searchService.delete(complete);
        // After delete, the new title finds nothing either.
        assertEquals(ids(), ids(new ArticleSearchQuery().byTitle("renamed")));
    }

    private Set<String> ids(SearchQuery query) {
        Set<String> ids = new HashSet<String>();
        for (SearchResult result : searchService.search(query).getResults()) {
            ids.add(result.getDocId());
        }
        return ids;
    }

    /**
     * The expected ids form a set, so they compare with the search results regardless of order.
     */
    private static Set<String> ids(HierarchicEntity... entities) {
        Set<String> ids = new HashSet<String>();
        for (HierarchicEntity entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }

    private static Journal journal(String title, String issn, String eissn) {
        Journal journal = new Journal(title, issn);
        journal.setEissn(eissn);
        return journal;
    }

    private static Article article(String title, JournalIssue issue, boolean draft) {
        // The issue is set after construction; draft decides whether the article counts as
        // complete or as a draft in the tree counts.
        Article article = new Article(title);
        article.setJournalIssue(issue);
        article.setDraft(draft);
        return article;
    }
}
