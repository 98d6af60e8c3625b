/*
 * Pairs a field name with query text so callers can pass a list of per-field matches to
 * SearchQuery.addFieldCriterionsDisjunction.
 */
package pl.edu.sybeto.pci.services.search.query;

public class FieldQuery {

    private final String fieldName;
    
    private final String query;

    
    public FieldQuery(String fieldName, String query) {
        super();
        this.fieldName = fieldName;
        this.query = query;
    }

    
    public String getFieldName() {
        return fieldName;
    }

    public String getQuery() {
        return query;
    }
    
    
}
