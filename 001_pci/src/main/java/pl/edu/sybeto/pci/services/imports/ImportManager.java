/*
 * Declares the operations for starting imports and for querying import records and their events.
 * An import starts either from an input stream with its format, file name and draft flag, or from
 * a local file with a policy for existing records and a source collection; both forms return a
 * String. Queries take skip and limit to page through results, or return cursors over an import's
 * events.
 */
package pl.edu.sybeto.pci.services.imports;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;
import pl.edu.sybeto.pci.domain.model.imports.ImportType;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;
import pl.edu.sybeto.pci.services.importer.ImportExistingRecordPolicy;

public interface ImportManager {

    String performImport(InputStream input,  ImportResourceFormat inputFormat, ImportType type, String originalFileName, boolean importAsDraft);

    String performImport(File localPath, ImportType type, ImportExistingRecordPolicy existingRecordPolicy, String sourceCollection);


    /**
     * Declared to throw ObjectNotFoundException, which callers must handle when no import matches
     * the id.
     */
    ImportInfo getImportInfo(String importId) throws ObjectNotFoundException;

    ResultsPage<ImportInfo> findByModifiedJournalsPbnIds(Collection<String> pbnIds, int skip, int limit);


    /**
     * These three paged queries cover non-fatal events, while findFatalEvent returns a single
     * Event for the import.
     */
    ResultsPage<Event> findAllNonFatalEvents(String importId, int skip, int limit);

    ResultsPage<Event> findErrorNonFatalEvents(String importId, int skip, int limit);

    ResultsPage<Event> findNonErrorEvents(String importId, int skip, int limit);

    Event findFatalEvent(String importId);

    @Deprecated
    List<String> findJournalsModifiedByImport(String importId);

    ResultsPage<ImportInfo> findUsersImports(AbstractPciUser user, int skip, int limit);

    Cursor<Event> importedArticlesEventsCursor(String importId);

    Cursor<Event> allImportEventsCursor(String importId);
}
