/*
 * Contract CsvImporter uses to get a label for logging, a reader for the CSV text, and the result
 * counters, followed by close once the import is finished.
 */
package pl.edu.sybeto.common.importer.csv.context;

import java.io.Reader;

import pl.edu.sybeto.common.importer.csv.ImportResult;

public interface ImportContext {

    String getResource();

    ImportResult getResult();

    Reader getReader();

    void close();

}
