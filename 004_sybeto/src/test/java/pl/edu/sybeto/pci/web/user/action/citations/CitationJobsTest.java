/*
 * Covers the citation workflow over MockMvc. A LOCAL user with no roles proposes the cited article
 * of a reference or reports an error, and a PCI_ADMIN session reviews the check list and confirms
 * the target. articles() inserts the data as the local admin: a journal, an issue, a cited article
 * and a citing article with two references. listed() reads the admin list's "citations" model
 * entry and picks the one whose source is the citing article, so null means nothing of that
 * article awaits checking.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.PciUser;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.CitationsRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.web.AbstractWebContextTest;

/**
 * A logged-in user proposes the cited article of a reference or reports an error in a citation;
 * the administrator sees it among the citations to check and confirms the target, which then counts
 * as a citation of both articles.
 */
public class CitationJobsTest extends AbstractWebContextTest {

    @Autowired
    private UserContextHolder users;
    @Autowired
    private JournalRepository journals;
    @Autowired
    private IssueRepository issues;
    @Autowired
    private ArticleRepository articles;
    @Autowired
    private CitationsRepository citations;

    /**
     * Both sessions are built in field initialisers, so each test instance gets its own pair; the
     * admin session carries the PCI_ADMIN role.
     */
    private final MockHttpSession user = sessionOf(new PciUser("jan", "Jan", "Kowalski",
            Arrays.<Role>asList(), AbstractPciUser.AuthenticationType.LOCAL));
    private final MockHttpSession admin = sessionOf(new PciUser("admin", "Ada", "Admin",
            Arrays.asList(new Role(RoleName.PCI_ADMIN)), AbstractPciUser.AuthenticationType.LOCAL));

    @Test
    public void proposalIsListedForTheAdministratorWhoConfirmsIt() throws Exception {
        Article[] pair = articles("1131");
        String citing = pair[0].getId(), cited = pair[1].getId();
        // Asking for a description with the citing article as its own target yields a JSON error
        // instead of a description.
        mvc.perform(get("/citation/articleDescription").session(user)
                .param("selectedArticleId", citing).param("citationArticleId", citing))
                .andExpect(content().string(containsString("\"error\":\"An article cannot cite itself.\"")));
        // The final path segment selects the reference at index 1, "Nowak A., Trees, 2009", and
        // the proposal redirects back to the same URL.
        mvc.perform(post("/citation/report/target/" + citing + "/1").session(user).param("selectedArticleId", cited))
                .andExpect(redirectedUrl("/citation/report/target/" + citing + "/1"));

        CitationVO listed = listed(citing);
        // The list numbers references from one, so the reference at index 1 appears as "2." before
        // its text.
        assertEquals("2. Nowak A., Trees, 2009", listed.getIndexedCitationText());
        // The details page names the proposer from the user session, "Jan Kowalski".
        mvc.perform(get("/citation/admin/details/" + listed.getId()).session(admin))
                .andExpect(content().string(containsString("proposed by")))
                .andExpect(content().string(containsString("Jan Kowalski")));
        // Confirming with the cited article as the solution returns to the list, after which the
        // citation is no longer listed.
        mvc.perform(post("/citation/admin/details/" + listed.getId()).session(admin).param("solutionArticleId", cited))
                .andExpect(redirectedUrl("/citation/admin/list"));

        assertEquals(null, listed(citing));
        List<ResolvedCitation> to = citations.findValidCitationsWithTarget(cited);
        assertEquals(citing, to.get(0).getSourceArticle().getArticleId());
        // The confirmed citation must be found the same way from the target side and from the
        // source side.
        assertEquals(to, citations.findValidCitationsWithSource(citing));
    }

    @Test
    public void reportedErrorReturnsAConfirmedCitationToTheList() throws Exception {
        Article[] pair = articles("1132");
        // Seeds a proposal for reference 0 and confirms it through the repository, so the citation
        // starts off the list.
        citations.addProposalToCitation(CitationNotification.proposal("Ada Admin", pair[1].getId()), pair[0].getId(), 0);
        String id = citations.findValidCitationsWithSource(pair[0].getId()).get(0).getId();
        citations.confirmCitationTarget(id, new ArticleDescription(pair[1]));
        assertEquals(null, listed(pair[0].getId()));

        // The error report answers the JSON string "ok" and puts the citation back on the list
        // with the reporter's name, keeping its confirmed target.
        mvc.perform(post("/citation/reportError").session(user).param("citationId", id))
                .andExpect(content().string("\"ok\""));

        CitationVO listed = listed(pair[0].getId());
        assertEquals("Jan Kowalski", listed.getErrorAuthor());
        assertEquals(pair[1].getId(), listed.getTargetArticle().getArticleId());
    }

    /** the unconfirmed citation of the citing article on the admin list (its page renders), or null */
    @SuppressWarnings("unchecked")
    private CitationVO listed(String citingId) throws Exception {
        // The model entry is cast unchecked; the page must also render its "Citations to check"
        // heading.
        List<CitationVO> listed = (List<CitationVO>) mvc.perform(get("/citation/admin/list").session(admin))
                .andExpect(content().string(containsString("Citations to check")))
                .andReturn().getModelAndView().getModel().get("citations");
        for (CitationVO citation : listed) {
            if (citation.getSourceArticle().getArticleId().equals(citingId)) {
                return citation;
            }
        }
        return null;
    }

    /** a citing article with two references and the article it cites, in one issue of a new journal */
    private Article[] articles(String pbnId) {
        users.setLocalAdminAsCurrentUser();
        // The ISSN is built from the PBN id, giving "0000-1131" in the first test; each test
        // passes its own PBN id.
        Journal journal = new Journal("Journal of Citations", "0000-" + pbnId);
        journal.setPbnId(pbnId);
        journals.insert(journal);
        JournalIssue issue = new JournalIssue(journal);
        issue.setYear("2010");
        issue.setVolume("5");
        issue.setNumber("2");
        issues.insert(issue);
        // The cited article is inserted first, then the citing one; the references are added
        // afterwards and stored with save, not a second insert.
        Article cited = article(issue, "Trees", "Anna", "Nowak");
        Article citing = article(issue, "On citing trees", "Jan", "Kowalski");
        citing.addReference(new Reference("Kowalski J., Forests, 2008"));
        citing.addReference(new Reference("Nowak A., Trees, 2009"));
        articles.save(citing);
        return new Article[] {citing, cited};
    }

    /**
     * Every article gets the pages "1-10" and a single contributor.
     */
    private Article article(JournalIssue issue, String title, String firstName, String lastName) {
        Article article = new Article(title);
        article.setJournalIssue(issue);
        article.setPagesFromTo("1-10");
        article.addContributor(firstName, lastName);
        articles.insert(article);
        return article;
    }
}
