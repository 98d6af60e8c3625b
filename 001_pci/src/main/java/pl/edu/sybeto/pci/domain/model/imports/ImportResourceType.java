/*
 * The three kinds of location an import resource string can name.
 */
package pl.edu.sybeto.pci.domain.model.imports;

public enum ImportResourceType {
    LOCAL_DIRECTORY, LOCAL_FILE, FILE_STORE_ID;
}
