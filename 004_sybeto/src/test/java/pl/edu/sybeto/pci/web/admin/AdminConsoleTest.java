/*
 * Drives the admin servlet through MockMvc. It keeps the shared root contexts and replaces only
 * the servlet context with the admin one. Sessions come from real logins through the security
 * chain. Tools are started by posting to /execute and then polled through the console model until
 * they stop running. The tests cover access control and granting the admin role, a journal import
 * followed by a CSV download and an index rebuild, and showing records of the legacy store and
 * rewriting them into the current repositories.
 */
package pl.edu.sybeto.pci.web.admin;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.repository.entity.store.EntityStore;
import pl.edu.sybeto.pci.repository.entity.store.JournalQuery;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.indexer.EntitySolrIndex;
import pl.edu.sybeto.pci.web.AbstractWebContextTest;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool.Status;

/**
 * The admin console as its servlet serves it (/admin/*): tools run from /execute and report on the
 * console, /download streams a tool's CSV, and only an administrator gets in.
 */
@ContextHierarchy(@ContextConfiguration(name = "servlet", inheritLocations = false, value = {
        "file:004_sybeto/src/main/webapp/WEB-INF/admin-servlet.xml", "classpath:admin/tiles.xml"}))
public class AdminConsoleTest extends AbstractWebContextTest {

    @Autowired
    private UserService userService;
    @Autowired
    private UserContextHolder users;
    @Autowired
    private JournalRepository journals;
    @Autowired
    private IssueRepository issues;
    @Autowired
    private ArticleRepository articles;
    @Autowired
    private EntityStore<Journal, JournalQuery> mainRepositoryJournalStore;
    @Autowired
    private EntitySolrIndex entitySolrIndex;

    @Test
    public void onlyAnAdministratorGetsInAndGrantsTheRole() throws Exception {
        userService.createUser("reader", "Jan", "Kowalski", "reader123");
        userService.activateUser("reader");
        // A freshly activated user without the admin role is refused the console with 403.
        mvc.perform(admin(get("/admin/console"), login("reader", "reader123"))).andExpect(status().isForbidden());

        MockHttpSession admin = login("admin", "admin123");
        // Granting the role to an unknown login ends in ERROR, and the tool records the message.
        AbstractAdminTool tool = run(admin, "grantAdminRoleTool", "nobody");
        assertEquals(Status.ERROR, tool.getStatus());
        assertThat(tool.getLastExceptionDesc(), containsString("User does not exist (login: 'nobody')"));
        assertEquals(Status.COMPLETED, run(admin, "grantAdminRoleTool", "reader").getStatus());
        // The console keeps its message log in the session under this attribute, which is why
        // every run uses the same admin session.
        assertThat(admin.getAttribute("admin_console_msgBuf").toString(),
                containsString("adminTool grantAdminRoleTool fired with arg 'reader'\n"));

        // A fresh login picks up the granted role, so this time the console is served and lists
        // the tool.
        mvc.perform(admin(get("/admin/console"), login("reader", "reader123")))
                .andExpect(status().isOk()).andExpect(content().string(containsString("grantAdminRoleTool")));
    }

    @Test
    public void journalsOfTheDataFolderGoToThePwwCsvAndBackToTheIndexAfterARebuild() throws Exception {
        // an approved journal's issue, whose refresh removes the approval (saving the journal) first
        users.setLocalAdminAsCurrentUser();
        Journal approved = new Journal("Approved Journal", null);
        approved.setPbnId("1399");
        journals.insert(approved);
        JournalIssue issue = new JournalIssue(approved);
        issue.setYear("2013");
        issues.insert(issue);
        approved.setApproved(true);
        journals.save(approved);

        MockHttpSession admin = login("admin", "admin123");
        // Runs the file journal import with an empty argument and waits until it completes.
        assertEquals(Status.COMPLETED, run(admin, "fileJournalImporterTool", "").getStatus());

        // The download is a direct POST that returns the CSV body, with 2012 as the tool's
        // argument. The expected line is a journal from the import, with an empty third column and
        // a zero value given to four decimals.
        String csv = mvc.perform(admin(post("/admin/download"), admin).param("beanName", "calculatePwwTool").param("arg", "2012"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        assertThat(csv, containsString("\"Example Review\",\"0002-0002\",,\"0.0000\"\n"));

        // a lost index comes back from the stores (not from the legacy one) after a rebuild
        entitySolrIndex.deleteAll();
        assertEquals(Status.COMPLETED, run(admin, "rebuildIndexTool", "").getStatus());
        // Builds the counts the index should report from the repositories, keyed as in the
        // console's searchStats map. Drafts are counted separately from the other articles.
        Map<String, String> stored = new LinkedHashMap<String, String>();
        stored.put("journals", String.valueOf(journals.iterateAll().size()));
        stored.put("issues", String.valueOf(issues.iterateAll().size()));
        int drafts = 0;
        for (Article article : articles.iterateAll()) {
            drafts += article.isDraft() ? 1 : 0;
        }
        stored.put("articles", String.valueOf(articles.iterateAll().size() - drafts));
        stored.put("drafts", String.valueOf(drafts));
        Map<?, ?> indexed = null;
        // searchStats is polled every 200 ms, up to 100 times (about 20 s), until it equals the
        // stored counts. The assert after the loop then reports the last difference.
        for (int i = 0; i < 100 && !stored.equals(indexed); i++) {
            Thread.sleep(200);
            indexed = (Map<?, ?>) console(admin).get("searchStats");
        }
        assertEquals(stored, indexed);
    }

    @Test
    public void legacyRecordsAreShownAndRewrittenToTheStores() throws Exception {
        // The journal is saved straight into the main-repository store, with the current admin as
        // its last modifier, so the rewrite tool has a record to copy.
        users.setLocalAdminAsCurrentUser();
        Journal journal = new Journal("Legacy Journal", "0003-0003");
        journal.setPbnId("1003");
        journal.getMetadata().setLastModifiedBy(users.getCurrentUser());
        mainRepositoryJournalStore.save(journal);

        MockHttpSession admin = login("admin", "admin123");
        // showRecordTool takes the record id and prints the record into its special output.
        assertThat(run(admin, "showRecordTool", journal.getId()).getSpecialOutput(), containsString("Legacy Journal"));
        assertEquals(Status.COMPLETED, run(admin, "legacyStoreRewriteTool", "").getStatus());
        // After the rewrite the journal is found in the journal repository by its pbn id.
        assertEquals("Legacy Journal", journals.findOneByPbnId("1003").getTitle());

        // a second run overwrites the copy
        journal = mainRepositoryJournalStore.findById(journal.getId());
        // The record is reloaded from the main-repository store and renamed there before the
        // second run.
        journal.setTitle("Legacy Journal, renamed");
        mainRepositoryJournalStore.save(journal);
        assertEquals(Status.COMPLETED, run(admin, "legacyStoreRewriteTool", "").getStatus());
        assertEquals("Legacy Journal, renamed", journals.findOneByPbnId("1003").getTitle());
    }

    // Logs in through the security chain and returns that request's session, which carries the
    // security context into later requests. The redirect is asserted, so a failed login stops the
    // test here.
    private MockHttpSession login(String login, String password) throws Exception {
        return (MockHttpSession) mvc.perform(post("/j_spring_security_check").param("j_username", login).param("j_password", password))
                .andExpect(redirectedUrl("/dashboard")).andReturn().getRequest().getSession();
    }

    private MockHttpServletRequestBuilder admin(MockHttpServletRequestBuilder request, MockHttpSession session) {
        // Sets the servlet path to /admin, where the admin servlet is mounted, and attaches the
        // session.
        return request.servletPath("/admin").session(session);
    }

    private Map<String, Object> console(MockHttpSession session) throws Exception {
        // Returns the model of the console page, where the tool lists and searchStats are read.
        return mvc.perform(admin(get("/admin/console"), session)).andExpect(status().isOk()).andReturn().getModelAndView().getModel();
    }

    /** runs the tool from the console and waits for it to end */
    @SuppressWarnings("unchecked")
    private AbstractAdminTool run(MockHttpSession session, String beanName, String arg) throws Exception {
        // Posting to /execute only starts the tool and redirects to the console; the loop below
        // waits for the result.
        mvc.perform(admin(post("/admin/execute"), session).param("beanName", beanName).param("arg", arg))
                .andExpect(redirectedUrl("console"));
        AbstractAdminTool tool = null;
        // Polls the console every 100 ms, up to 100 times (about 10 s), until the tool appears in
        // a list and is no longer RUNNING.
        for (int i = 0; i < 100 && (tool == null || tool.getStatus() == Status.RUNNING); i++) {
            Map<String, Object> model = console(session);
            Map<String, AbstractAdminTool> tools = new HashMap<String, AbstractAdminTool>();
            // A tool sits in one of three model lists, so the lists are merged to find it by bean
            // name.
            for (String list : new String[] {"coreTools", "otherTools", "downloadTools"}) {
                tools.putAll((Map<String, AbstractAdminTool>) model.get(list));
            }
            tool = tools.get(beanName);
            Thread.sleep(100);
        }
        // A tool still RUNNING fails the test here. A tool that never appeared gives a
        // NullPointerException instead.
        assertTrue(tool.getStatus() != Status.RUNNING);
        return tool;
    }
}
