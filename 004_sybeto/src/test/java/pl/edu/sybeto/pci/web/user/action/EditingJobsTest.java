/*
 * Drives a journal representative's editing endpoints through MockMvc. Each test creates its own
 * journal under a fresh PBN id as the local admin, then acts through the web with a session for a
 * representative of that PBN id. A representative of "1299" is expected to be refused, with 403 on
 * some endpoints and 401 on others. The post helper takes alternating parameter names and values.
 * addArticle adds the new-article parameters and reads the created id from the redirect, and
 * lastMessage reads the notifications queued in the session.
 */
package pl.edu.sybeto.pci.web.user.action;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.JournalContextRole;
import pl.edu.sybeto.pci.domain.model.users.PciUser;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.web.AbstractWebContextTest;
import pl.edu.sybeto.synat.common.ui.notification.SessionNotificationService;
import pl.edu.sybeto.synat.common.ui.notification.SessionNotificationService.Notification;
import pl.edu.sybeto.synat.common.ui.notification.SessionNotificationService.Pending;

/**
 * The editing jobs of a journal representative (J14-J17): issues, articles with their form helpers,
 * removal and approval, each refused to a representative of another journal.
 */
public class EditingJobsTest extends AbstractWebContextTest {

    @Autowired
    private UserContextHolder users;
    @Autowired
    private JournalRepository journals;
    @Autowired
    private IssueRepository issues;
    @Autowired
    private ArticleRepository articles;

    @Test
    public void representativeAddsEditsAndRemovesAnIssue() throws Exception {
        Journal journal = journal("1201");
        MockHttpSession session = representativeOf("1201");
        // The type VOLUME_ISSUE with only a volume re-renders the add form with two errors, one
        // for the missing year and one for the missing number.
        post(session, "/journalIssue/add", "journalId", journal.getId(), "journalIssueType", "VOLUME_ISSUE", "volume", "4")
                .andExpect(view().name("/journalIssue/add"))
                .andExpect(content().string(allOf(containsString("Enter the year."), containsString("Enter the number."))));
        // A complete issue is saved and redirects; findByJournal then holds exactly this issue,
        // which the next steps use.
        post(session, "/journalIssue/add", "journalId", journal.getId(), "year", "2020", "volume", "4", "number", "1")
                .andExpect(status().isMovedTemporarily());
        JournalIssue issue = issues.findByJournal(journal).get(0);
        // Posting the same year, volume and number again is refused as a duplicate of the issue
        // just saved.
        post(session, "/journalIssue/add", "journalId", journal.getId(), "year", "2020", "volume", "4", "number", "1")
                .andExpect(content().string(containsString("This journal already has such an issue.")));

        // A representative of another journal gets 403 on the edit, even though the issue id is
        // valid.
        post(representativeOf("1299"), "/journalIssue/edit", "journalIssueId", issue.getId(), "year", "2021")
                .andExpect(status().isForbidden());
        // Switching the type to YEAR with only a year clears the volume and number. The saved
        // issue had volume 4 and number 1, and string concatenation of the two nulls gives "2021
        // null null".
        post(session, "/journalIssue/edit", "journalIssueId", issue.getId(), "journalIssueType", "YEAR", "year", "2021")
                .andExpect(redirectedUrl("/browse/issue/" + issue.getId()));
        JournalIssue edited = issues.findById(issue.getId());
        assertEquals("2021 null null", edited.getYear() + " " + edited.getVolume() + " " + edited.getNumber());

        // Removal redirects to the journal's page and leaves the journal with no issues.
        mvc.perform(MockMvcRequestBuilders.post("/remove/issue/" + issue.getId()).session(session)).andExpect(redirectedUrl("/browse/journal/" + journal.getId()));
        assertTrue(issues.findByJournal(journal).isEmpty());
    }

    @Test
    public void representativeAddsAndEditsAnArticleWithTheFormHelpers() throws Exception {
        Journal journal = journal("1202");
        JournalIssue issue = issue(journal);
        MockHttpSession session = representativeOf("1202");
        // References are split on both CRLF and LF, and the blank line yields no entry, so three
        // lines become a three-element JSON array.
        post(session, "/article/parse/manyReferences", "manyReferences", "Ref one.\r\nRef two.\n\nRef three.")
                .andExpect(content().string("[\"Ref one.\",\"Ref two.\",\"Ref three.\"]"));
        // The record separator is sent as the two characters backslash and n, and the real newline
        // in the data still splits it into two records; the first field maps to firstName and the
        // second to surName.
        post(session, "/article/parse/manyContributors", "manyContributors", "Jan,Kowalski\nAnna,Nowak", "contrFieldSeparator", ",",
                "contrRecordSeparator", "\\n", "contrFirstField", "FIRST_NAME", "contrSecondField", "LAST_NAME")
                .andExpect(content().string("[{\"firstName\":\"Jan\",\"surName\":\"Kowalski\"},{\"firstName\":\"Anna\",\"surName\":\"Nowak\"}]"));
        // With no contributors and no references declared, the missing title and pages still
        // re-render the add form with both errors.
        post(session, "/article/add", "_journalIssueId", issue.getId(), "language", "en", "noContributors", "true", "noReferences", "true")
                .andExpect(view().name("/article/add"))
                .andExpect(content().string(allOf(containsString("Enter the title."), containsString("Enter the pages."))));

        // On add, both contributors point at institution 0. The second institution's name and the
        // first reference's text are empty.
        String id = addArticle(session, issue, "title", "On  things", "pagesFromTo", "1-9", "language", "en",
                "contributors[0].firstName", "Jan", "contributors[0].lastName", "Kowalski", "contributors[0].affiliations[0]", "true",
                "contributors[1].firstName", "Anna", "contributors[1].lastName", "Nowak", "contributors[1].affiliations[0]", "true",
                "institutions[0].name", "University of Examples", "institutions[1].name", "", "references[0].refText", "",
                "references[1].refText", "Ref one.", "references[2].refText", "Ref two.", "references[3].refText", "Ref three.");
        // The edit sends no affiliation flag for the second contributor, which is why the later
        // check expects "Anna Nowak[]".
        post(session, "/article/edit", "articleId", id, "title", "On things, revised", "pagesFromTo", "1-9", "language", "en",
                "contributors[0].firstName", "Jan", "contributors[0].lastName", "Kowalski", "contributors[0].affiliations[0]", "true",
                "contributors[1].firstName", "Anna", "contributors[1].lastName", "Nowak", "institutions[0].name", "University of Examples",
                "references[0].refText", "Ref one.", "references[1].refText", "Ref two.", "references[2].refText", "Ref three.")
                .andExpect(redirectedUrl("/browse/article/" + id));
        // Repository reads run as the local admin here, because the representative exists only in
        // the MockMvc session.
        users.setLocalAdminAsCurrentUser();
        Article article = articles.getById(id);
        assertEquals("On things, revised", article.getTitle());
        StringBuilder authors = new StringBuilder();
        for (Contributor author : article.getContributors()) {
            // Builds one entry per contributor as name plus the index list, such as "Jan
            // Kowalski[0]; ".
            authors.append(author.getFirstName()).append(' ').append(author.getLastName()).append(author.getAffiliationIndices()).append("; ");
        }
        assertEquals("Jan Kowalski[0]; Anna Nowak[]; ", authors.toString());
        assertEquals("University of Examples", article.getInstitutions().get(0).getName());
        // Three references, matching the three texts sent by the edit.
        assertEquals(3, article.getReferences().size());

        // The issue picker marks each issue with a data attribute and shows its counts, here one
        // article and no drafts.
        mvc.perform(get("/article/selectJournalIssue/" + journal.getId()).session(session))
                .andExpect(content().string(containsString("data-issue-id=\"" + issue.getId() + "\"")))
                .andExpect(content().string(containsString("(1 articles, 0 drafts)")));
        // For another journal's representative the picker answers 401, while the article edit page
        // below answers 403.
        mvc.perform(get("/article/selectJournalIssue/" + journal.getId()).session(representativeOf("1299"))).andExpect(status().isUnauthorized());
        mvc.perform(get("/article/edit").param("articleId", id).session(representativeOf("1299"))).andExpect(status().isForbidden());
        // The other representative tries to move the article into an issue of journal "1299",
        // created here, and is refused with 403.
        post(representativeOf("1299"), "/article/edit", "articleId", id, "_journalIssueId", issue(journal("1299")).getId(),
                "title", "Taken over", "pagesFromTo", "1-9", "language", "en", "noContributors", "true", "noReferences", "true")
                .andExpect(status().isForbidden());
    }

    @Test
    public void representativeRemovesAnArticleOfAnApprovedJournal() throws Exception {
        Journal journal = journal("1203");
        MockHttpSession session = representativeOf("1203");
        String id = addArticle(session, issue(journal), "title", "To go", "pagesFromTo", "1", "language", "en",
                "noContributors", "true", "noReferences", "true");
        // Approval is set directly through the repository as the local admin, so the removal below
        // starts from an approved journal.
        users.setLocalAdminAsCurrentUser();
        journal.setApproved(true);
        journals.save(journal);

        mvc.perform(get("/article/journal/approved/" + id).session(session)).andExpect(content().string("\"true\""));
        mvc.perform(MockMvcRequestBuilders.post("/article/remove/" + id).session(representativeOf("1299"))).andExpect(status().isUnauthorized());
        // Removal by the journal's own representative returns two messages: the journal's approval
        // is withdrawn, then the article is removed.
        mvc.perform(MockMvcRequestBuilders.post("/article/remove/" + id).session(session))
                .andExpect(content().string("[\"The journal data are no longer approved.\",\"The article has been removed.\"]"));
        users.setLocalAdminAsCurrentUser();
        assertNull(articles.findById(id));
    }

    @Test
    public void journalIsApprovedOnlyWithoutDrafts() throws Exception {
        Journal journal = journal("1204");
        MockHttpSession session = representativeOf("1204");
        // Only a title and outline=true are sent, so the outline is saved without pages or
        // language and blocks approval below.
        String draft = addArticle(session, issue(journal), "title", "A draft", "outline", "true");
        String url = "/journal/approve/" + journal.getId();

        // A confirmed approval still redirects to the journal page, but the queued message says
        // that outlines remain.
        post(session, url, "confirmed", "true").andExpect(redirectedUrl("/browse/journal/" + journal.getId()));
        assertEquals("The journal still has article outlines: complete or remove them first.", lastMessage(session));
        mvc.perform(get(url).session(representativeOf("1299"))).andExpect(status().isForbidden());

        // The outline is removed without checking the response; the approval steps below depend on
        // it being gone.
        mvc.perform(MockMvcRequestBuilders.post("/article/remove/" + draft).session(session));
        mvc.perform(get(url).session(session)).andExpect(view().name("/journal/approve"));
        // A POST without confirmed=true is answered with the form and its prompt to tick the box.
        post(session, url).andExpect(content().string(containsString("Tick the box to confirm")));
        post(session, url, "confirmed", "true").andExpect(redirectedUrl("/browse/journal/" + journal.getId()));
        assertTrue(journals.getById(journal.getId(), false).isApproved());
        // Once approved, the approval page itself redirects back to the journal with an "already
        // approved" message.
        mvc.perform(get(url).session(session)).andExpect(redirectedUrl("/browse/journal/" + journal.getId()));
        assertEquals("The journal data are already approved.", lastMessage(session));
    }

    /**
     * Parameters come in name/value pairs, so ("year", "2020", "volume", "4") sets year=2020 and
     * volume=4; an odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    private ResultActions post(MockHttpSession session, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    private String addArticle(MockHttpSession session, JournalIssue issue, String... params) throws Exception {
        // An empty articleId marks a new article, and _journalIssueId places it in the given
        // issue; the caller's pairs follow these.
        List<String> all = new ArrayList<String>(Arrays.asList("articleId", "", "_journalIssueId", issue.getId()));
        all.addAll(Arrays.asList(params));
        // The add must redirect, and the id is whatever follows "/browse/article/" in the
        // redirect, so "/browse/article/abc" gives "abc".
        String url = post(session, "/article/add", all.toArray(new String[all.size()]))
                .andExpect(status().isMovedTemporarily()).andReturn().getResponse().getRedirectedUrl();
        return url.substring("/browse/article/".length());
    }

    /**
     * The journal is titled "Journal " plus the PBN id and has no ISSN; the local admin stays the
     * current user afterwards.
     */
    private Journal journal(String pbnId) {
        users.setLocalAdminAsCurrentUser();
        Journal journal = new Journal("Journal " + pbnId, null);
        journal.setPbnId(pbnId);
        journals.insert(journal);
        return journal;
    }

    private JournalIssue issue(Journal journal) {
        users.setLocalAdminAsCurrentUser();
        JournalIssue issue = new JournalIssue(journal);
        issue.setYear("2020");
        issues.insert(issue);
        return issue;
    }

    /** a representative of the journal with the given PBN id, signed in for one session */
    private MockHttpSession representativeOf(String pbnId) {
        // The login is "rep" plus the PBN id, with a single JOURNAL_REPRESENTATIVE role scoped to
        // that PBN id and PBN authentication.
        PciUser user = new PciUser("rep" + pbnId, "Anna", "Nowak", Arrays.<Role>asList(
                new JournalContextRole(RoleName.JOURNAL_REPRESENTATIVE, pbnId)), AbstractPciUser.AuthenticationType.PBN);
        return sessionOf(user);
    }

    private String lastMessage(MockHttpSession session) {
        // Takes the pending notifications stored in the session and returns the newest one's text;
        // an empty list makes get(-1) throw, and a missing attribute makes the call throw
        // NullPointerException.
        List<Notification> shown = ((Pending) session.getAttribute(SessionNotificationService.SESSION_ATTRIBUTE)).take();
        return shown.get(shown.size() - 1).getMessage();
    }
}
