/*
 * Runs the journal import from journals.csv in the configured local bootstrap directory, whose
 * columns are PBN ID, ISSN, E-ISSN, title and publisher name in that order.
 */
package pl.edu.sybeto.pci.admin.imports;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.importer.csv.CsvImporter;
import pl.edu.sybeto.common.importer.csv.ImportResult;

@Service
public class FileJournalImporter extends AbstractJournalImporter {
    /**
     * Column positions for this file: index 1 is ISSN and index 3 is title, which differs from the
     * order PbnJournalImporter uses.
     */
    private static final Column[] COLUMN_ORDER = {
            Column.PBN_ID, Column.ISSN, Column.EISSN, Column.TITLE, Column.PUBLISHER_NAME
    };

    @Value("${pci.data_bootstrap.local.dir}")
    private String dataBootstrapDir;

    @Override
    protected ImportResult runImport(JournalImportAction action, CsvImporter importer) {
        File file = new File(dataBootstrapDir, "journals.csv");
        return importer.runImportFromFile(file, action);
    }

    @Override
    protected void configureImport(JournalImportAction action) {
        action.setColumnOrder(COLUMN_ORDER);
    }
}
