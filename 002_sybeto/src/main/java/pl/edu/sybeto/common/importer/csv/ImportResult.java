/*
 * Mutable success and error counters filled by CsvImporter during one import. add sums another
 * result into this one, for example to total several imports.
 */
package pl.edu.sybeto.common.importer.csv;

public class ImportResult {
    private int imported;
    private int errors;

    public int getImported() {
        return imported;
    }

    public int getErrors() {
        return errors;
    }

    public void add(ImportResult other) {
        this.imported += other.getImported();
        this.errors += other.getErrors();
    }

    public void incImported() {
        this.imported++;
    }

    public void incErrors() {
        this.errors++;
    }

}
