/*
 * Unchecked exception used both for a single failed row, which is counted and skipped, and for a
 * failed whole import.
 */
package pl.edu.sybeto.common.importer.csv;

public class ImportException extends RuntimeException {

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImportException(String meassage) {
        super(meassage);
    }

}
