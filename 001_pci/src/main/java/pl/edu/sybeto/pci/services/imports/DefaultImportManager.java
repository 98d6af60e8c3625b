/*
 * Registers import requests and answers queries about imports and their events. An upload is first
 * written to the file store under a generated id, while a local file or directory is recorded by
 * its absolute path. Both paths then save an ImportInfo with WAITING status and a snapshot of the
 * current user, and return its id. Paged queries for imports and events fetch one page and run a
 * separate count query only when the fetched list alone cannot give the total.
 */
package pl.edu.sybeto.pci.services.imports;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.api.FileStore;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCategory;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventSeverity;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportResource;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceType;
import pl.edu.sybeto.pci.domain.model.imports.ImportStatus;
import pl.edu.sybeto.pci.domain.model.imports.ImportType;
import pl.edu.sybeto.pci.domain.model.imports.ImportUserInfo;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;
import pl.edu.sybeto.pci.repository.event.EventRepository;
import pl.edu.sybeto.pci.repository.event.model.EventQuery;
import pl.edu.sybeto.pci.repository.imports.ImportRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.importer.ImportExistingRecordPolicy;

@Service
public class DefaultImportManager implements ImportManager {

    private final static Logger logger = LoggerFactory.getLogger(DefaultImportManager.class);

    //~ Instance fields ================================================================================================

    @Autowired
    FileStore fileStore;

    @Autowired
    ImportRepository importRepository;

    @Autowired
    EventRepository eventRepository;

    @Autowired
    UserContextHolder userContextHolder;

    //~ ------------------------------------------------------------------------------------------------------------------

    

    @Override
    public String performImport(InputStream input, ImportResourceFormat inputFormat, ImportType type,
                                String originalFileName, boolean importAsDraft) {
        // FilenameUtils.getExtension gives an empty string when there is no extension and null for
        // a null name. isNotEmpty rejects both, so such ids get no suffix.
        String extension = FilenameUtils.getExtension(originalFileName);

        // For example, "data.zip" becomes "import/<random uuid>.zip", so two uploads with the same
        // name never share an id.
        String fileId = "import/"+ UUID.randomUUID();
        if (StringUtils.isNotEmpty(extension)) {
            fileId = fileId+"."+extension;
        }


        // The upload is stored before the ImportInfo is saved, so the record never points to a
        // missing file. The format's enum name is passed to the store with the content.
        fileStore.store(input, originalFileName, inputFormat.name(), fileId);
        ImportResource resource = new ImportResource();
        resource.setType(ImportResourceType.FILE_STORE_ID);
        resource.setFormat(inputFormat);
        resource.setResource(fileId);
        resource.setOriginalFileName(originalFileName);
        // Uploads always use the OVERWRITE policy and an empty source collection; only the draft
        // flag comes from the caller.
        return saveImportInfo(type, resource, ImportExistingRecordPolicy.OVERWRITE, importAsDraft, "");
    }

    @Override
    public String performImport(File localPath, ImportType type,
                                ImportExistingRecordPolicy existingRecordPolicy,
                                String sourceCollection) {
        ImportResource resource = new ImportResource();
        // A path that is not a regular file, including one that does not exist, is typed as
        // LOCAL_DIRECTORY and given the XML format.
        resource.setType(localResourceType(localPath));
        resource.setFormat(localResourceFormat(localPath));
        resource.setResource(localPath.getAbsolutePath());
        // Local imports are never marked as drafts.
        return saveImportInfo(type, resource, existingRecordPolicy, false, sourceCollection);
    }

    /**
     * Shared by both import entry points. The id is read only after the save call.
     */
    private String saveImportInfo(ImportType type, ImportResource resource,
                                  ImportExistingRecordPolicy existingRecordPolicy,
                                  boolean importDraft, String sourceCollection) {
        ImportInfo importInfo = new ImportInfo();
        importInfo.setResource(resource);
        importInfo.setType(type);
        importInfo.setStatus(ImportStatus.WAITING);
        importInfo.setUser(extractCurrentUserInfo());
        importInfo.setExistingRecordPolicy(existingRecordPolicy);
        importInfo.setImportAsDraft(importDraft);
        importInfo.setSourceCollection(sourceCollection);
        importRepository.save(importInfo);
        return importInfo.getId();
    }

    /**
     * Copies login, names and authorities into a detached user snapshot. It needs a current user,
     * since a null one fails with NullPointerException on the first getter.
     */
    private ImportUserInfo extractCurrentUserInfo() {
        AbstractPciUser user = userContextHolder.getCurrentUser();
        ImportUserInfo userInfo = new ImportUserInfo();
        userInfo.setLogin(user.getLogin());
        userInfo.setFirstName(user.getFirstName());
        userInfo.setLastName(user.getLastName());
        userInfo.setRoles(user.getAuthorities());
        return userInfo;
    }

    @Override
    public ImportInfo getImportInfo(String importId) throws ObjectNotFoundException {
        return importRepository.getById(importId);
    }

    @Override
    public ResultsPage<ImportInfo> findByModifiedJournalsPbnIds(Collection<String> pbnIds, int skip, int limit) {
        // Passes an empty login, so the match depends on the journal PBN ids.
        return findImportsRelatedToUser("", pbnIds, skip, limit);
    }

    @Override
    public ResultsPage<Event> findAllNonFatalEvents(String importId, int skip, int limit) {
        // Passes a null start and ERROR as the end of the severity range.
        return findEvents(importId, skip, limit, null, EventSeverity.ERROR);
    }

    @Override
    public ResultsPage<Event> findErrorNonFatalEvents(String importId, int skip, int limit) {
        // Start and end are both ERROR, so the range holds that single severity.
        return findEvents(importId, skip, limit, EventSeverity.ERROR, EventSeverity.ERROR);
    }

    @Override
    public ResultsPage<Event> findNonErrorEvents(String importId, int skip, int limit) {
        // Covers NORMAL through WARNING.
        return findEvents(importId, skip, limit, EventSeverity.NORMAL, EventSeverity.WARNING);
    }

    private ResultsPage<Event> findEvents(String importId, int skip, int limit, EventSeverity severityStart,
                                          EventSeverity severityEnd) {
        EventQuery query = new EventQuery(importId, EventCategory.IMPORT).skip(skip).limit(limit)
                .withSeverityRange(severityStart, severityEnd);
        return findEvents(query);
    }

    @Override
    public Cursor<Event> importedArticlesEventsCursor(String importId) {
        EventQuery query = importedArticlesEventsQuery(importId);
        return eventRepository.iterateEvents(query);
    }

    private EventQuery importedArticlesEventsQuery(String importId) {
        return new EventQuery(importId, EventCategory.IMPORT)
                .withCodes(EventCode.IMPORT_ARTICLE_CREATED, EventCode.IMPORT_ARTICLE_MODIFIED);
    }

    @Override
    public Cursor<Event> allImportEventsCursor(String importId) {
        EventQuery query = new EventQuery(importId, EventCategory.IMPORT);
        return eventRepository.iterateEvents(query);
    }

    @Override
    public Event findFatalEvent(String importId) {
        // A limit of 2 is enough to detect more than one fatal event without loading them all.
        EventQuery query = new EventQuery(importId, EventCategory.IMPORT)
                .withSeverity(EventSeverity.FATAL).limit(2);
        List<Event> fatalEvents = eventRepository.findEvents(query);
        if (fatalEvents.size() > 1) {
            logger.warn("More than one fatal event related to import "+importId);
        }
        // When there are duplicates, only a warning is logged and the first event returned is
        // used.
        return fatalEvents.isEmpty() ? null : fatalEvents.get(0);
    }

    @Override
    public List<String> findJournalsModifiedByImport(String importId) {
        // TODO: find journals modified by import
        return null;
    }

    @Override
    public ResultsPage<ImportInfo> findUsersImports(AbstractPciUser user, int skip, int limit) {
        // Matches the user's own login together with the PBN ids of the journals they own.
        return findImportsRelatedToUser(user.getLogin(), user.getOwnedJournalsPbnIds(), skip, limit);
    }

    private ImportResourceType localResourceType(File localPath) {
        return localPath.isFile() ? ImportResourceType.LOCAL_FILE : ImportResourceType.LOCAL_DIRECTORY;
    }
    
    /**
     * The ZIP check ignores case, so "Batch.Zip" gives ZIP while "a.xml" or any directory stays
     * XML.
     */
    private ImportResourceFormat localResourceFormat(File localPath) {
        ImportResourceFormat result = ImportResourceFormat.XML;
        if (localPath.isFile()) {
            String extension = FilenameUtils.getExtension(localPath.getName());
            if ("ZIP".equalsIgnoreCase(extension)) {
                result = ImportResourceFormat.ZIP;
            }
        }
        return result;
    }

    private ResultsPage<ImportInfo> findImportsRelatedToUser(String login, Collection<String> pbnIds, int skip, int limit) {
        // The repository takes limit before skip, the reverse of this method's parameters.
        List<ImportInfo> imports = importRepository.findRelatedToUser(login, pbnIds, limit, skip);
        // If listFitsInFirstPage accepts the fetched list, its size is used as the total and no
        // count query runs. Otherwise the long count is narrowed to int.
        int importsCount = ResultsPage.listFitsInFirstPage(skip, limit, imports) ? imports.size() : (int)importRepository.countRelatedToUser(login, pbnIds);
        return new ResultsPage<>(importsCount, imports);
    }


    private ResultsPage<Event> findEvents(EventQuery query) {
        List<Event> events = eventRepository.findEvents(query);
        // Uses the same page-or-count rule as for imports, with skip and limit taken from the
        // query.
        int eventCount = ResultsPage.listFitsInFirstPage(query.getSkip(), query.getLimit(), events) ? events.size() : (int)eventRepository.countEvents(query);
        return new ResultsPage<>(eventCount, events);
    }


}
