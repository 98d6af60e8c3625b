/*
 * Fills the import repository with 30 finished POLINDEX imports, and the event repository with
 * their events, so the import screens have data to show. execute builds one ImportInfo for each id
 * from "dummy_0" to "dummy_29", saves it, then lets createImportEvents save that import's events
 * under the same id. Separate helpers supply each ImportInfo's resource, user and execution info.
 * The user details are read from the current user in userContextHolder, so a user must be in
 * context when the tool runs.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCategory;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportExecutionInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportResource;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceType;
import pl.edu.sybeto.pci.domain.model.imports.ImportStatus;
import pl.edu.sybeto.pci.domain.model.imports.ImportType;
import pl.edu.sybeto.pci.domain.model.imports.ImportUserInfo;
import pl.edu.sybeto.pci.domain.model.imports.JournalImportStats;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;
import pl.edu.sybeto.pci.repository.event.EventRepository;
import pl.edu.sybeto.pci.repository.imports.ImportRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.DevelTool;

/**
 * Creates dummy imports data for UI testing purposes.
 */
@Service
@DevelTool
public class DummyImportsTool extends AbstractAdminTool {
	
	@Autowired
	ImportRepository importRepository;
	@Autowired
	EventRepository eventRepository;
	@Autowired
	UserContextHolder userContextHolder;

	@Override
	public String getName() {
		return "Creates dummy imports data for UI testing purposes";
	}

	@Override
	public void execute() throws AdminToolException {
		// Each pass saves the import before its events, and every event is constructed with the
		// same importId string.
		for(int i = 0; i < 30; i++) {
			String importId = "dummy_" + String.valueOf(i);

			ImportInfo importInfo = createSomeImportInfo(importId);
			importRepository.save(importInfo);

			createImportEvents(importId);
		}
	}

	/**
	 * Runs 4 × 12 = 48 rounds of four events (error, error without ids, warning, info), which is
	 * 192 events, then adds one fatal event. That makes 193 events per import and 5790 over the 30
	 * imports; each event gets its own new EventArticleInfo.
	 */
	private void createImportEvents(String importId) {
		// generate events
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 12; j++) {
				Event errorEvent = createErrorEvent(importId);
				errorEvent.setParameter(EventParameter.ARTICLE_INFO, createSomeArticleInfo());
				eventRepository.save(errorEvent);

				// This event still receives ARTICLE_INFO below; what it lacks are the journal,
				// internal and external ids that addParamsToEvent sets.
				Event errorEventNoArticle = createErrorEventWithoutParams(importId);
				errorEventNoArticle.setParameter(EventParameter.ARTICLE_INFO, createSomeArticleInfo());
				eventRepository.save(errorEventNoArticle);

				Event warningEvent = createWarningEvent(importId);
				warningEvent.setParameter(EventParameter.ARTICLE_INFO, createSomeArticleInfo());
				eventRepository.save(warningEvent);

				Event infoEvent = createInfoEvent(importId);
				infoEvent.setParameter(EventParameter.ARTICLE_INFO, createSomeArticleInfo());
				eventRepository.save(infoEvent);
			}
		}
		// create fatal
		eventRepository.save(createFatalEvent(importId));
	}

	/**
	 * Adds resource, user and execution info to the basic record; the caller saves the result.
	 */
	private ImportInfo createSomeImportInfo(String importId) {
		ImportInfo importInfo = createBasicImportInfo(importId);
		importInfo.setResource(createExampleImportResource(importId));
		importInfo.setUser(createExampleImportUser());
		importInfo.setExecutionInfo(createExampleImportExecutionInfo(importId));
		return importInfo;
	}

	/**
	 * Two per-journal rows with fixed ids and titles: 5 skipped and 15 modified for the first, 1
	 * skipped and 21 modified for the second.
	 */
	private List<JournalImportStats> createModifiedJournalsList() {
		List<JournalImportStats> journalStats = Lists.newArrayList();
		
		JournalImportStats stat_1 = new JournalImportStats("PCI.Journal.81a41a93-a37f-43ad-b4bc-d8a476b26101", "KOSMOS");
		stat_1.setSkippedArticles(5);
		stat_1.setModifiedArticles(15);
		journalStats.add(stat_1);
		
		JournalImportStats stat_2 = new JournalImportStats("PCI.Journal.9d159b28-d1a7-450e-aa23-e52a714dcaf7", "20th Century Music");
		stat_2.setSkippedArticles(1);
		stat_2.setModifiedArticles(21);
		journalStats.add(stat_2);
		
		return journalStats;
	}

	/**
	 * Every dummy import is given type POLINDEX and status FINISHED.
	 */
	private ImportInfo createBasicImportInfo(String id) {
		ImportInfo importInfo = new ImportInfo();
		importInfo.setId(id);
		importInfo.setType(ImportType.POLINDEX);
		importInfo.setStatus(ImportStatus.FINISHED);
		return importInfo;
	}

	/**
	 * The file name and resource text embed the import id, e.g. "filename_dummy_7.zip" and
	 * "resource dummy_7".
	 */
	private ImportResource createExampleImportResource(String importId) {
		ImportResource resource = new ImportResource();
		resource.setFormat(ImportResourceFormat.ZIP);
		resource.setType(ImportResourceType.FILE_STORE_ID);
		resource.setOriginalFileName("filename_" + importId + ".zip");
		resource.setResource("resource " + importId);
		return resource;
	}

	/**
	 * Copies the names and login of the current context user, but always assigns the single
	 * JOURNAL_REPRESENTATIVE role, whatever roles that user has.
	 */
	private ImportUserInfo createExampleImportUser() {
		AbstractPciUser user = userContextHolder.getCurrentUser();

		ImportUserInfo userInfo = new ImportUserInfo();
		userInfo.setFirstName(user.getFirstName());
		userInfo.setLastName(user.getLastName());
		userInfo.setLogin(user.getLogin());
		userInfo.setRoles( Lists.newArrayList(new Role(RoleName.JOURNAL_REPRESENTATIVE)) );
		return userInfo;
	}

	/**
	 * Times are relative to the call: start is one hour before now and end is now. The totals of
	 * 10 modified and 2 skipped are set independently of the per-journal list.
	 */
	private ImportExecutionInfo createExampleImportExecutionInfo(String importId) {
		ImportExecutionInfo executionInfo = new ImportExecutionInfo();
		executionInfo.setStartDate( DateUtils.addHours(new Date(), -1));
		executionInfo.setEndDate( new Date());
		executionInfo.setModifiedArticles(10);
		executionInfo.setSkippedArticles(2);
		executionInfo.setJournalImportStats(createModifiedJournalsList());
		executionInfo.setFatalEvent(createFatalEvent(importId));
		return executionInfo;
	}

	/**
	 * createErrorEvent reuses this method and then adds the ids.
	 */
	private Event createErrorEventWithoutParams(String importId) {
		Event event = new Event(EventCategory.IMPORT, importId, EventCode.ERROR);
		event.setParameter(EventParameter.MESSAGE_PARAM, "Błąd - nie udało się... Błąd - nie udało się... Błąd - nie udało się... Błąd - nie udało się...");
		return event;
	}

	private Event createErrorEvent(String importId) {
		Event event = createErrorEventWithoutParams(importId);
		event = addParamsToEvent(event);
		return event;
	}

	/**
	 * Carries the same fixed ids as the error event, plus a warning message.
	 */
	private Event createWarningEvent(String importId) {
		Event event = new Event(EventCategory.IMPORT, importId, EventCode.WARNING);
		event = addParamsToEvent(event);
		event.setParameter(EventParameter.MESSAGE_PARAM, "Bardzo ważne ostrzeżenie. Bardzo ważne ostrzeżenie. Bardzo ważne ostrzeżenie. Bardzo ważne ostrzeżenie.");
		return event;
	}

	private Event createInfoEvent(String importId) {
		Event event = new Event(EventCategory.IMPORT, importId, EventCode.INFO);
		event = addParamsToEvent(event);
		event.setParameter(EventParameter.MESSAGE_PARAM, "Artykuł zaimportowany prawidłowo.");
		return event;
	}

	/**
	 * Sets EXCEPTION_MSG rather than MESSAGE_PARAM and gets no ids or article info.
	 */
	private Event createFatalEvent(String importId) {
		Event event = new Event(EventCategory.IMPORT, importId, EventCode.IMPORT_INTERNAL_ERROR);
		event.setParameter(EventParameter.EXCEPTION_MSG, "Błąd krytyczny! Błąd krytyczny! Błąd krytyczny! Błąd krytyczny! Błąd krytyczny!");
		return event;
	}

	/**
	 * Changes the given event and returns that same instance, so a caller's reassignment keeps the
	 * same object.
	 */
	private Event addParamsToEvent(Event event) {
		event.setParameter(EventParameter.JOURNAL_ID, "PCI.Journal.81a41a93-a37f-43ad-b4bc-d8a476b26101");
		event.setParameter(EventParameter.INTERNAL_ID, "bwmeta1.element.bwnjournal-article-ksv61p3kz");
		event.setParameter(EventParameter.EXTERNAL_ID, "abc1234567789xyz");
		return event;
	}

	/**
	 * Every call builds a fresh object with identical fixed values; none of them depend on the
	 * import.
	 */
	private EventArticleInfo createSomeArticleInfo() {
		EventArticleInfo articleInfo = new EventArticleInfo();
		articleInfo.setArticleId("PCI.id.id.xx123445454534");
		articleInfo.setFirstAuthor("Tomek Romek");
		articleInfo.setTitle("Znamienity artykuł o roli czytania w pisaniu");
		articleInfo.setJournalTitle("Hodowla poziomek i ogrodnik ziomek.");
		articleInfo.setJournalPbnId("abcdefgh12345");
		articleInfo.setPagesFromTo("2-55");
		articleInfo.setVolume("VI");
		articleInfo.setNumber("3");
		articleInfo.setYear("1231");
		return articleInfo;
	}
}
