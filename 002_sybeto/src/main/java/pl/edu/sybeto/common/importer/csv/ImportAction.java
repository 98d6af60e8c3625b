/*
 * Callback run once per CSV data row; throwing ImportException marks that row as failed.
 */
package pl.edu.sybeto.common.importer.csv;

public interface ImportAction {
    
    public void doImport(String[] csvLine) throws ImportException;

}
