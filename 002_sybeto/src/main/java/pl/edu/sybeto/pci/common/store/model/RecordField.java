/*
 * Lists record fields by their stored names; INDEXED_DATE names Record's indexedDate field.
 */
package pl.edu.sybeto.pci.common.store.model;

public enum RecordField {
    
    INDEXED_DATE("indexedDate");

    private final String field;

    RecordField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
