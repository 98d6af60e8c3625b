/*
 * Serves import records and import events from lists filled once in the constructor, without
 * running any import. The constructor builds 30 ImportInfo records with ids "0" to "29" and 135
 * events, all for import id "10". The paging finders slice those lists and report the full list
 * size as the total. getImportInfo and findFatalEvent instead build fresh objects on each call
 * from the same private factory methods, so their results do not come from the stored lists, and
 * both performImport overloads return one constant id whatever the input.
 */
package pl.edu.sybeto.pci.services.imports;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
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
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;
import pl.edu.sybeto.pci.services.importer.ImportExistingRecordPolicy;

public class ImportManagerMock implements ImportManager {

	private static Logger logger = LoggerFactory.getLogger(ImportManagerMock.class);
	
	/**
	 * Only the constructor adds to these lists; the paging methods return read-only views over
	 * slices of them.
	 */
	private final List<ImportInfo> importInfos = Lists.newArrayList();
	private final List<Event> importEvents = Lists.newArrayList();
	
	private static final String MOCK_IMPORT_ID = "mock-import-1";
	
	public ImportManagerMock() {
		// Ids are the loop index as text, so records are "0" to "29" in list order, and the paging
		// finders return them in that order.
		for(int i=0; i<30; i++) {
			String importId = String.valueOf(i);
			ImportInfo importInfo = createSomeImportInfo(importId);
			importInfos.add(importInfo);	
		}
		
		
		// Each pass adds three events in fixed order: an error with article info, an error without
		// it, and a warning with article info, giving 45 × 3 = 135 events. The "10" passed here is
		// the import id, not a count.
		for(int i=0; i<45; i++) {
			Event errorWithArticle = createErrorEvent("10");
			errorWithArticle.setParameter(EventParameter.ARTICLE_INFO, createSomeArticleInfo());
			importEvents.add( errorWithArticle );

			Event errorWithoutArticle = createErrorEventWithoutParams("10");
			importEvents.add( errorWithoutArticle );

			Event warningEvent = createWarningEvent("10");
			warningEvent.setParameter(EventParameter.ARTICLE_INFO, createSomeArticleInfo());
			importEvents.add( warningEvent );
		}
	}

	@Override
	public String performImport(InputStream input, ImportResourceFormat inputFormat, ImportType type, String originalFileName, boolean importAsDraft) {
		logger.info("ImportManagerMock performing import of file [{}] with format [{}]", originalFileName, inputFormat);
		// Every call returns this same id, so callers cannot tell two imports apart by the
		// returned value.
		return MOCK_IMPORT_ID;
	}

	@Override
	public String performImport(File localPath, ImportType type, ImportExistingRecordPolicy policy, String sourceCollection) {
		return MOCK_IMPORT_ID;
	}
	
	@Override
	public ImportInfo getImportInfo(String importId) throws ObjectNotFoundException {
		// Builds a new record for whatever id is given, so no ObjectNotFoundException is thrown
		// here and the result is a different object from any entry of importInfos.
		return createSomeImportInfo(importId);
	}
	
	@Override
	public ResultsPage<ImportInfo> findByModifiedJournalsPbnIds(Collection<String> pbnIds, int skip, int limit) {
		// Pages by skip and limit over all 30 records, with pbnIds playing no part. For example,
		// skip 20 and limit 20 give subList(20, min(40, 30)), which is items 20 to 29 with a total
		// of 30. A skip above 30 makes subList throw IndexOutOfBoundsException, and so does a
		// negative limit that puts the end before the start.
		List<ImportInfo> imports = Collections.unmodifiableList(importInfos.subList(skip, Math.min(limit+skip, importInfos.size())));
		ResultsPage<ImportInfo> resultsPage = new ResultsPage<>(importInfos.size(), imports);
		return resultsPage;
	}

	@Override
	public ResultsPage<Event> findErrorNonFatalEvents(String importId, int skip, int limit) {
		return null;
	}
	
	@Override
	public ResultsPage<Event> findNonErrorEvents(String importId, int skip, int limit) {
		return null;
	}

	@Override
	public ResultsPage<Event> findAllNonFatalEvents(String importId, int skip, int limit) {
		// Same slicing over the 135 events, whatever the importId: skip 120 with limit 50 returns
		// the last 15 events and a total of 135.
		List<Event> events = Collections.unmodifiableList(importEvents.subList(skip, Math.min(limit+skip, importEvents.size())));
		ResultsPage<Event> resultsPage = new ResultsPage<>(importEvents.size(), events);
		return resultsPage;
	}

	@Override
	public Event findFatalEvent(String importId) {
		// Builds a new FATAL event for the given id on each call, so repeated calls yield distinct
		// objects.
		return createFatalEvent(importId);
	}
	
	
	@Override
	public List<String> findJournalsModifiedByImport(String importId) {
		return null;
	}

	@Override
	public ResultsPage<ImportInfo> findUsersImports(AbstractPciUser user, int skip, int limit) {
		// Pages the shared records exactly like findByModifiedJournalsPbnIds, whatever user is
		// passed.
		List<ImportInfo> imports = Collections.unmodifiableList(importInfos.subList(skip, Math.min(limit+skip, importInfos.size())));
		ResultsPage<ImportInfo> resultsPage = new ResultsPage<>(importInfos.size(), imports);
		return resultsPage;
	}
	
	@Override
	public Cursor<Event> importedArticlesEventsCursor(String importId) {
		return null;
	}

	@Override
	public Cursor<Event> allImportEventsCursor(String importId) {
		return null;
	}
	

	/**
	 * A read-only view rather than a copy: callers cannot add or remove events through it.
	 */
	public List<Event> getAllEvents() {
		return Collections.unmodifiableList(importEvents);
	}
	

	private Event createErrorEventWithoutParams(String importId) {
		Event event = createSomeEvent(importId, EventCode.ERROR);
		event.setParameter(EventParameter.MESSAGE_PARAM, "B\u0142\u0105d - nie uda\u0142o si\u0119...");
		return event;
	}

	private Event createErrorEvent(String importId) {
		// Adds the journal and id parameters on top of an ERROR event that already carries its
		// message.
		Event event = createErrorEventWithoutParams(importId);
		event = addParamsToEvent(event);
		return event;
	}

	private Event createWarningEvent(String importId) {
		Event event = createSomeEvent(importId, EventCode.WARNING);
		event = addParamsToEvent(event);
		// Set after createSomeEvent has already put "?" under the same key.
		event.setParameter(EventParameter.MESSAGE_PARAM, "Bardzo wa\u017cne ostrze\u017cenie");
		return event;
	}

	private Event createFatalEvent(String importId) {
		Event event = createSomeEvent(importId, EventCode.FATAL);
		event.setParameter(EventParameter.MESSAGE_PARAM, "Extremely fatal event!");
		return event;
	}

	/**
	 * Puts the same fixed journal, internal and external ids on every event it receives, and
	 * returns that same event object.
	 */
	private Event addParamsToEvent(Event event) {
		event.setParameter(EventParameter.JOURNAL_ID, "PCI.Journal.81a41a93-a37f-43ad-b4bc-d8a476b26101");
		event.setParameter(EventParameter.INTERNAL_ID, "bwmeta1.element.bwnjournal-article-ksv61p3kz");
		event.setParameter(EventParameter.EXTERNAL_ID, "abc 123 x! <input type=\"text\" />");
		return event;
	}

	private Event createSomeEvent(String importId, EventCode code) {
		Event event = new Event(EventCategory.IMPORT, importId, code);
		// Default message under MESSAGE_PARAM; each create*Event method then sets that key again
		// with its own text.
		event.setParameter(EventParameter.MESSAGE_PARAM, "?");
		return event;
	}

	private ImportInfo createSomeImportInfo(String importId) {
		ImportInfo importInfo = createBasicImportInfo(importId);
		
		importInfo.setResource( createExampleImportResource(importId) );
		importInfo.setUser( createExampleImportUser(importId));
		importInfo.setExecutionInfo( createExampleImportExecutionInfo() );
		
		return importInfo;
	}
	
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
	
	
	private ImportInfo createBasicImportInfo(String id) {
		ImportInfo importInfo = new ImportInfo();
		importInfo.setId(id);
		importInfo.setType(ImportType.POLINDEX);
		importInfo.setStatus(ImportStatus.FINISHED);
		
		return importInfo;
	}
	
	/**
	 * The file name and resource text embed the id, so id "7" gives "filename7.zip" and "resource
	 * 7".
	 */
	private ImportResource createExampleImportResource(String importId) {
		ImportResource resource = new ImportResource();
		resource.setFormat(ImportResourceFormat.ZIP);
		resource.setType(ImportResourceType.FILE_STORE_ID);
		
		resource.setOriginalFileName("filename"+importId+".zip");
		resource.setResource("resource "+importId);
		return resource;
	}
	
	/**
	 * Every record gets the same user details and a single JOURNAL_REPRESENTATIVE role, whatever
	 * the id.
	 */
	private ImportUserInfo createExampleImportUser(String importId) {
		ImportUserInfo userInfo = new ImportUserInfo();
		userInfo.setFirstName("Jacek");
		userInfo.setLastName("Placek");
		userInfo.setLogin("jacplac");
		userInfo.setRoles(Lists.newArrayList(new Role(RoleName.JOURNAL_REPRESENTATIVE)));
		
		return userInfo;
	}
	private ImportExecutionInfo createExampleImportExecutionInfo() {
		ImportExecutionInfo executionInfo = new ImportExecutionInfo();
		// Both dates are taken while the record is built, so they fall at nearly the same instant.
		executionInfo.setStartDate(new Date());
		executionInfo.setEndDate(new Date());
		executionInfo.setModifiedArticles(10);
		executionInfo.setSkippedArticles(2);
		
		executionInfo.setJournalImportStats(createModifiedJournalsList());
		
		return executionInfo;
	}
	
	
	
	/**
	 * Each call returns a new instance holding the same fixed values, so events share no
	 * article-info object.
	 */
	private EventArticleInfo createSomeArticleInfo() {
		EventArticleInfo articleInfo = new EventArticleInfo();
		articleInfo.setArticleId("PCI.id.id.xx123445454534");
		articleInfo.setFirstAuthor("Jacek Placek");
		articleInfo.setJournalTitle("Hodowla poziomek i ogrodnik ziomek.");
		articleInfo.setJournalPbnId("abcdefgh12345");
		articleInfo.setPagesFromTo("2-55");
		articleInfo.setVolume("VI");
		articleInfo.setNumber("3");
		articleInfo.setYear("1231");
		return articleInfo;
	}
	
}
