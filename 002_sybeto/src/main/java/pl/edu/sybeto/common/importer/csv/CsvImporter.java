/*
 * Runs a row-by-row CSV import from a classpath resource, a file or an HTTP resource. Each public
 * method wraps its source in an ImportContext and hands it to runImport. runImport skips the first
 * row as a header, passes every later row to the ImportAction, and tallies successes and failures
 * in the context's ImportResult. A row whose action throws ImportException is counted as an error
 * and the import continues. An IOException from reading aborts the whole import as an
 * ImportException. The reader and the context are always closed.
 */
package pl.edu.sybeto.common.importer.csv;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.importer.csv.context.ClasspathImportContext;
import pl.edu.sybeto.common.importer.csv.context.FileImportContext;
import pl.edu.sybeto.common.importer.csv.context.HttpImportContext;
import pl.edu.sybeto.common.importer.csv.context.ImportContext;
import pl.edu.sybeto.pci.common.http.HttpResource;

public class CsvImporter {

    private static final Logger logger = LoggerFactory.getLogger(CsvImporter.class);

    public ImportResult runImportFromResource(String classpathResource, ImportAction action) {
        ImportContext context = new ClasspathImportContext(classpathResource);
        return runImport(action, context);
    }

    public ImportResult runImportFromFile(File inFile, ImportAction action) {
        ImportContext context = new FileImportContext(inFile);
        return runImport(action, context);
    }

    public ImportResult runImportFromHttpResource(HttpResource resource, ImportAction action) {
        ImportContext context = new HttpImportContext(resource);
        return runImport(action, context);
    }

    private ImportResult runImport(ImportAction action, ImportContext context) {
        logger.info("Import from " + context.getResource() + " starts...");
        
        CSVReader csvReader = null;
        try {
            // context.getReader can itself throw ImportException, for example for a missing file.
            // That exception skips the catch below, but the finally block still runs with
            // csvReader null.
            csvReader = new CSVReader(context.getReader());
            csvReader.readNext(); // we drop the header
            
            String[] csvLine = null;
            int i=0;
            // The log counter i is passed into processLine and returned by it, so it keeps
            // advancing across rows.
            while ((csvLine = csvReader.readNext()) != null) {
                i = processLine(csvLine, i, action, context);
            }
        } catch (IOException e) {
            String msg = String.format("Import from %s failed", context.getResource());
            logger.error(msg, e);
            throw new ImportException(msg, e);
        } finally {
            closeCsvReader(csvReader);
            context.close();
        }
        logger.info("finished import from " + context.getResource());
        logger.info(".. errors   : " + context.getResult().getErrors());
        logger.info(".. imported : " + context.getResult().getImported());
        logger.info(".");

        return context.getResult();
    }

    private void closeCsvReader(CSVReader csvReader) {
        try {
            if (csvReader != null) {
                csvReader.close();
            }
        } catch (IOException e) {
            logger.warn("Error while closing CSV reader", e);
        }
    }

    /**
     * i is advanced before doImport, so rows that fail are still numbered. Only ImportException is
     * caught; any other RuntimeException from the action ends the whole import.
     */
    private int processLine(String[] csvLine, int i, ImportAction action, ImportContext context) {
        try {
            i  = logLine(i, csvLine);

            action.doImport(csvLine);

            context.getResult().incImported();
        } catch (ImportException e) {
            context.getResult().incErrors();
            logger.error("Error converting csvLine [" + StringUtils.rightPad(StringUtils.join(csvLine, ","), 80) + "] : " + e.getMessage());
        }
        return i;
    }

    /**
     * Logs every tenth row, counting from the first data row as 0. With 25 rows, rows 0, 10 and 20
     * are logged, and the method returns 25 after the last one.
     */
    private int logLine(int i, String[] csvLine) {
        if (i % 10 == 0) {
            logger.info(i + ". reading CSV line [" + StringUtils.join(csvLine, ", ") + "]");
        }
        return i + 1;
    }
}
