/*
 * Checks the public reading pages (basic and advanced search, the journal list, and browsing from
 * journal to issue to article) against data that enterData writes through the repositories as the
 * local admin and then indexes with processDirtyObjects. JUnit builds a new instance for each test
 * method, so the fixture lives in static fields, and a non-null journal means it is already
 * entered. Requests without a session must never show the draft, while a session from a form login
 * must.
 */
package pl.edu.sybeto.pci.web.user;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.hamcrest.Matcher;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.repository.dirty.DirtyObjectProcessor;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.web.AbstractWebContextTest;

/**
 * Search, the journal list and browsing over entities put in through the repositories and indexed by
 * the dirty-object processor: a journal with one issue holding a complete article and a draft, and
 * twelve journals under three first letters.
 */
public class ReadingPagesTest extends AbstractWebContextTest {

    /**
     * Static so that the entities survive between test instances; journal also serves as the
     * "fixture entered" flag checked by enterData.
     */
    private static Journal journal;
    private static JournalIssue issue;
    private static Article article;
    private static Article draft;

    @Autowired
    private JournalRepository journalRepository;
    @Autowired
    private IssueRepository issueRepository;
    @Autowired
    private ArticleRepository articleRepository;
    @Autowired
    private DirtyObjectProcessor<?> dirtyObjectProcessor;
    @Autowired
    private UserContextHolder userContextHolder;

    @Before
    public void enterData() {
        // Without this guard every test would insert the journal, issue, articles and twelve
        // listed journals again.
        if (journal != null) {
            return;
        }
        // The repository inserts run as the local admin; the context is cleared at the end so that
        // later requests start without that user.
        userContextHolder.setLocalAdminAsCurrentUser();
        journal = new Journal("Lichen Studies Quarterly", "0317-8471");
        journal.setPbnId("3001");
        journalRepository.insert(journal);
        issue = new JournalIssue(journal);
        issue.setYear("2013");
        issue.setVolume("5");
        issueRepository.insert(issue);
        // One complete article and one draft, both in the same issue; insertArticle reads the
        // static issue, so the issue must be inserted first.
        article = insertArticle("Crustose lichens of granite", "Lisek", false);
        draft = insertArticle("Unfinished notes on mosses", "Mech", true);
        // Three prefixes times four gives twelve journals, such as "Acta Listed 0" with PBN id
        // "Acta0" and no ISSN; their titles also contain "Listed", which the paging search relies
        // on.
        for (String letter : new String[] {"Acta", "Bulletin", "Cahiers"}) {
            for (int i = 0; i < 4; i++) {
                Journal other = new Journal(letter + " Listed " + i, null);
                other.setPbnId(letter + i);
                journalRepository.insert(other);
            }
        }
        // Makes the inserted entities visible to search before any request is made.
        dirtyObjectProcessor.processDirtyObjects();
        SecurityContextHolder.clearContext();
    }

    /**
     * Every article gets the contributor "Anna" with the given surname and the language code
     * "pol", which the article page shows as "Language: Polish".
     */
    private Article insertArticle(String title, String author, boolean isDraft) {
        Article result = new Article(title);
        result.setJournalIssue(issue);
        result.addContributor("Anna", author);
        result.setDraft(isDraft);
        result.setLanguageCode("pol");
        articleRepository.insert(result);
        return result;
    }

    private Matcher<String> has(String text) {
        return containsString(text);
    }

    @Test
    public void searchFindsByIssnTitleAndAuthorAndShowsDraftsOnlyToEditors() throws Exception {
        // A search of type "all" for the ISSN finds both the journal and its article, but not the
        // draft in the same issue.
        mvc.perform(get("/search/basic").param("type", "all").param("query", "0317-8471"))
                .andExpect(content().string(has("/browse/journal/" + journal.getId())))
                .andExpect(content().string(has("/browse/article/" + article.getId())))
                .andExpect(content().string(not(has(draft.getTitle()))));
        mvc.perform(get("/search/basic").param("type", "article").param("query", "Lisek"))
                .andExpect(content().string(has(article.getTitle())));
        // "mosses" occurs only in the draft's title, so an anonymous advanced search must find
        // nothing for it.
        mvc.perform(get("/search/advanced").param("type", "article").param("articleTitle", "mosses"))
                .andExpect(content().string(not(has(draft.getTitle()))));
        // Logs in through the form login endpoint as admin and keeps the resulting session, so
        // that the next search runs as that user.
        MockHttpSession admin = (MockHttpSession) mvc.perform(post("/j_spring_security_check")
                .param("j_username", "admin").param("j_password", "admin123")).andReturn().getRequest().getSession();
        mvc.perform(get("/search/basic").session(admin).param("type", "article").param("query", "mosses"))
                .andExpect(content().string(has(draft.getTitle())));
    }

    @Test
    public void searchEverywhereShowsEachArticleOnTheFirstPageOrAfterIt() throws Exception {
        // Adds eight more "Listed" articles, so the query "Listed" matches these eight plus the
        // twelve listed journals, which is enough for a second page link.
        userContextHolder.setLocalAdminAsCurrentUser();
        for (int i = 1; i <= 8; i++) {
            insertArticle("Listed record " + i, "Rejestr", false);
        }
        dirtyObjectProcessor.processDirtyObjects();
        SecurityContextHolder.clearContext();
        String firstPage = mvc.perform(get("/search/basic").param("type", "all").param("query", "Listed"))
                .andExpect(content().string(has("cPage=2\">2</a>"))).andReturn().getResponse().getContentAsString();
        String secondPage = mvc.perform(get("/search/basic").param("type", "all").param("query", "Listed").param("cPage", "2"))
                .andReturn().getResponse().getContentAsString();
        for (int i = 1; i <= 8; i++) {
            // XOR requires each record to be on exactly one of the two pages; the trailing "<"
            // requires the title to be followed directly by markup.
            assertTrue(firstPage.contains("Listed record " + i + "<") ^ secondPage.contains("Listed record " + i + "<"));
        }
    }

    @Test
    public void journalListPagesByTenAndFiltersByFirstLetter() throws Exception {
        // Thirteen journals (the twelve listed ones plus the quarterly) need a second page at ten
        // per page, and "B" appears among the first-letter filter links.
        mvc.perform(get("/journal/list"))
                .andExpect(content().string(has("filter=B\">B</a>")))
                .andExpect(content().string(has("cPage=2\">2</a>")));
        // With the filter "B" only the four Bulletin journals remain, so the last of them, number
        // 3, fits on the page and no Acta journal does.
        mvc.perform(get("/journal/list").param("filter", "B"))
                .andExpect(content().string(has("Bulletin Listed 3")))
                .andExpect(content().string(not(has("Acta Listed"))));
    }

    @Test
    public void browsingGoesFromJournalToIssueToArticleAndHidesDrafts() throws Exception {
        mvc.perform(get("/browse/journal/" + journal.getId()))
                .andExpect(content().string(has("<h3>2013</h3>")))
                .andExpect(content().string(has("/browse/issue/" + issue.getId())));
        mvc.perform(get("/browse/issue/" + issue.getId()))
                .andExpect(content().string(has("/browse/article/" + article.getId())))
                .andExpect(content().string(not(has(draft.getTitle()))));
        mvc.perform(get("/browse/article/" + article.getId()))
                .andExpect(content().string(has("Language: Polish")));
        // An anonymous request for the draft's page does not render it; it redirects to the login
        // page.
        mvc.perform(get("/browse/article/" + draft.getId()))
                .andExpect(status().isMovedTemporarily())
                .andExpect(redirectedUrl("http://localhost/login"));
    }
}
