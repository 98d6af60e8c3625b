/*
 * Admin tool that runs a journal import by passing the work to the importer each subclass
 * supplies.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import pl.edu.sybeto.pci.admin.imports.AbstractJournalImporter;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;

public abstract class AbstractJournalImporterTool extends AbstractAdminTool {

    @Override
    public void execute() {
        // The importer is fetched on every run, and anything doImport throws leaves execute
        // unchanged.
        getJournalImporter().doImport();
    }
    
    protected abstract AbstractJournalImporter getJournalImporter();

}
