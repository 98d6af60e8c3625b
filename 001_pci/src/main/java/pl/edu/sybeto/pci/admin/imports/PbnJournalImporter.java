/*
 * Runs the journal import from a CSV fetched over HTTP from the URL in pbn.journalsCsv.url. The
 * HttpResource comes from the injected factory, and columns are read in the order PBN ID, title,
 * ISSN, E-ISSN, publisher name.
 */
package pl.edu.sybeto.pci.admin.imports;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.importer.csv.CsvImporter;
import pl.edu.sybeto.common.importer.csv.ImportResult;
import pl.edu.sybeto.pci.common.http.HttpResource;
import pl.edu.sybeto.pci.common.http.HttpResourceFactory;

@Service
public class PbnJournalImporter extends AbstractJournalImporter {
    @Autowired
    private HttpResourceFactory httpResourceFactory;

    /**
     * Title sits at index 1 here, so for a row of five values TITLE reads line[1] and ISSN reads
     * line[2], the reverse of the local file's layout.
     */
    private static final Column[] COLUMN_ORDER = {
            Column.PBN_ID, Column.TITLE, Column.ISSN, Column.EISSN, Column.PUBLISHER_NAME
    };

    @Value("${pbn.journalsCsv.url}")
    private String pbnJournalsCsvUrl;

    @Override
    protected ImportResult runImport(JournalImportAction action, CsvImporter importer) {
        HttpResource httpResource = httpResourceFactory.resourceForUrl(pbnJournalsCsvUrl);
        return importer.runImportFromHttpResource(httpResource, action);
    }

    @Override
    protected void configureImport(JournalImportAction action) {
        action.setColumnOrder(COLUMN_ORDER);
    }
}
