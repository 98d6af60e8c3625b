/*
 * Runs both import paths end to end. A journal representative uploads a plain XML file and a ZIP
 * built in memory through /import/upload, and BwmetaImportTool, run by AdminToolWorker, is given a
 * directory. Each path creates an import that runs asynchronously. waitForEnd polls ImportManager
 * until the import leaves WAITING and RUNNING or thirty seconds pass. The results are checked
 * through titlesByIssue, which writes each issue of a journal as "year/volume/number: [sorted
 * titles]", and through the event, download and CSV endpoints.
 */
package pl.edu.sybeto.pci.web.user.action.imports;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportStatus;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.JournalContextRole;
import pl.edu.sybeto.pci.domain.model.users.PciUser;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.AbstractWebContextTest;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolWorker;
import pl.edu.sybeto.pci.web.admin.tools.BwmetaImportTool;
import pl.edu.sybeto.pci.web.user.action.imports.viewobject.EventVO;

/**
 * Both import jobs as the program runs them: files uploaded by a journal representative, or a
 * BWMeta directory given to the admin tool, become WAITING imports that the scheduled ImportRunner
 * runs; the articles land under their issues and the events make the report.
 */
public class ImportJobsTest extends AbstractWebContextTest {

    @Autowired
    private UserContextHolder users;
    @Autowired
    private JournalRepository journals;
    @Autowired
    private IssueRepository issues;
    @Autowired
    private ArticleRepository articles;
    @Autowired
    private ImportManager importManager;
    @Autowired
    private BwmetaImportTool bwmetaImportTool;

    @Test
    public void uploadedFilesAreImportedAndReported() throws Exception {
        Journal journal = journal("Journal of Applied Examples", "0000-0019", "1019");
        PciUser representative = new PciUser("redaktor", "Anna", "Nowak", Arrays.<Role>asList(
                new JournalContextRole(RoleName.JOURNAL_REPRESENTATIVE, "1019")), AbstractPciUser.AuthenticationType.PBN);
        // The representative becomes the thread's current user, and the session stores that same
        // security context under Spring Security's key, so the uploads run as the representative.
        users.setCurrentUser(representative);
        MockHttpSession session = new MockHttpSession();
        session.setAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY, SecurityContextHolder.getContext());

        // The raw bytes are kept so that the download can be compared with the upload byte for
        // byte.
        byte[] xml = IOUtils.toByteArray(getClass().getResourceAsStream("/imports/one-bad-article.xml"));
        upload(session, "one-bad-article.xml", "application/xml", xml);
        // The ZIP holds one entry. close() finishes the archive, which must happen before
        // toByteArray, or the bytes would lack the archive's closing records.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry("two-articles.xml"));
        IOUtils.copy(getClass().getResourceAsStream("/imports/two-articles.xml"), entries);
        entries.close();
        upload(session, "two-articles.zip", "application/zip", zip.toByteArray());

        // Exactly two imports are expected in the first ten, one per upload.
        List<ImportInfo> imports = importManager.findUsersImports(representative, 0, 10).getPage();
        assertEquals(2, imports.size());
        // Each import must end FINISHED; a FAILED import or one still running after the wait fails
        // here.
        for (ImportInfo imported : imports) {
            assertEquals(ImportStatus.FINISHED, waitForEnd(imported.getId()));
        }
        users.setLocalAdminAsCurrentUser();
        // Four articles across two issues. For example, issue 2013, volume 12, number 2 holds the
        // two titles listed first, sorted.
        assertEquals(Arrays.asList("2013/12/2: [A note on leaves, Counting trees in a small forest]",
                "2014/13/1: [Moss on the north side, Roots and their depth]"), titlesByIssue(journal));

        // The order of the listed imports is not assumed; the XML upload is picked by its original
        // file name.
        String id = imports.get(0).getResource().getOriginalFileName().endsWith(".xml")
                ? imports.get(0).getId() : imports.get(1).getId();
        // The XML import logs three events, one of them an error for the article id it could not
        // find.
        assertEquals(3, events(session, id, "ALL").size());
        List<EventVO> errors = events(session, id, "ERROR");
        assertEquals("Article not found (id: no-such-article)", errors.get(0).getMessage());
        assertEquals(1, errors.size());
        // The download returns exactly the bytes that were uploaded.
        mvc.perform(get("/import/download/" + id).session(session))
                .andExpect(status().isOk()).andExpect(content().bytes(xml));
        mvc.perform(get("/import/csv/articles/" + id).session(session))
                .andExpect(content().string(containsString("Moss on the north side")));
        mvc.perform(get("/import/csv/log/" + id).session(session))
                .andExpect(content().string(containsString("no-such-article")));
    }

    @Test
    public void adminToolImportsABwmetaDirectory() throws Exception {
        users.setLocalAdminAsCurrentUser();
        Journal journal = journal("Example Journal of Sciences", "0001-0001", "1001");
        File directory = new File(getClass().getResource("/imports/bwmeta").toURI());

        // The arguments choose OVERWRITE and the directory. execute() returns while the import is
        // still pending, so the tool reports RUNNING until the import ends and COMPLETED after.
        new AdminToolWorker(bwmetaImportTool, "-p OVERWRITE -d " + directory, SecurityContextHolder.getContext()).execute();

        assertEquals(AbstractAdminTool.Status.RUNNING, bwmetaImportTool.getStatus());
        // The first entry of a one-element page is taken as the import that the tool just started.
        String id = importManager.findUsersImports(users.getCurrentUser(), 0, 1).getPage().get(0).getId();
        assertEquals(ImportStatus.FINISHED, waitForEnd(id));
        assertEquals(AbstractAdminTool.Status.COMPLETED, bwmetaImportTool.getStatus());
        assertEquals(Arrays.asList("2012/11/4: [Growth rings of old oaks, Lichens as indicators]"), titlesByIssue(journal));
    }

    @Test
    public void adminToolRefusesAMissingDirectoryThatPrefixesAnother() throws Exception {
        users.setLocalAdminAsCurrentUser();
        journal("Example Journal of Sciences", "0001-0001", "1001");
        String bwmeta = new File(getClass().getResource("/imports/bwmeta").toURI()).getPath();
        // Dropping the last two characters turns ".../imports/bwmeta" into ".../imports/bwme".
        // That path is a prefix of the real directory but does not exist, so the import must FAIL
        // with a fatal event naming the path.
        String missing = bwmeta.substring(0, bwmeta.length() - 2);

        new AdminToolWorker(bwmetaImportTool, "-p SKIP -d " + missing, SecurityContextHolder.getContext()).execute();

        String id = importManager.findUsersImports(users.getCurrentUser(), 0, 1).getPage().get(0).getId();
        assertEquals(ImportStatus.FAILED, waitForEnd(id));
        assertEquals(AbstractAdminTool.Status.ERROR, bwmetaImportTool.getStatus());
        assertThat(importManager.getImportInfo(id).getExecutionInfo().getFatalEvent().getMessage(),
                containsString("does not exist: " + missing));
    }

    @SuppressWarnings("unchecked")
    private List<EventVO> events(MockHttpSession session, String importId, String severity) throws Exception {
        return (List<EventVO>) mvc.perform(get("/browse/import/" + importId).param("severity", severity).session(session))
                .andExpect(status().isOk()).andReturn().getModelAndView().getModel().get("importEventVOs");
    }

    private Journal journal(String title, String issn, String pbnId) {
        users.setLocalAdminAsCurrentUser();
        // the admin console's journal import (AdminConsoleTest) may have loaded it already
        Journal journal = journals.findOneByPbnId(pbnId);
        // A journal already stored under the PBN id is reused, so the two admin-tool tests, both
        // using "1001", never insert it twice.
        if (journal == null) {
            journal = new Journal(title, issn);
            journal.setPbnId(pbnId);
            journals.insert(journal);
        }
        return journal;
    }

    private void upload(MockHttpSession session, String name, String type, byte[] file) throws Exception {
        // Builds a multipart body by hand: one part named fileData with the file name and content
        // type, then the raw bytes, then the closing boundary ending in "--". The upload must
        // answer with a redirect.
        String boundary = "----import-file";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"" + name
                + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        mvc.perform(post("/import/upload").session(session).contentType(MediaType.parseMediaType("multipart/form-data; boundary=" + boundary))
                .content(body.toByteArray())).andExpect(status().isMovedTemporarily());
    }

    /** the scheduler runs the import (pci.schedule.imports.delay is short in tests) */
    private ImportStatus waitForEnd(String importId) throws InterruptedException {
        ImportStatus status = importManager.getImportInfo(importId).getStatus();
        // At most 300 polls 100 ms apart, about thirty seconds. If time runs out, the last status,
        // WAITING or RUNNING, is returned and the caller's assertion fails.
        for (int i = 0; i < 300 && (status == ImportStatus.WAITING || status == ImportStatus.RUNNING); i++) {
            Thread.sleep(100);
            status = importManager.getImportInfo(importId).getStatus();
        }
        return status;
    }

    private List<String> titlesByIssue(Journal journal) {
        List<String> result = new ArrayList<String>();
        for (JournalIssue issue : issues.findByJournal(journal)) {
            // The TreeSet sorts titles and drops duplicates, and its toString gives the "[A, B]"
            // form.
            Set<String> titles = new TreeSet<String>();
            for (Article article : articles.findByIssue(issue)) {
                titles.add(article.getTitle());
            }
            result.add(issue.getYear() + "/" + issue.getVolume() + "/" + issue.getNumber() + ": " + titles);
        }
        // The lines are sorted, so the order in which the repository returns issues does not
        // matter.
        Collections.sort(result);
        return result;
    }
}
