// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.util.Map;

public class FacetResult {

    private final Map<String, FieldFacetResult> fieldFacetResults;

    public FacetResult(Map<String, FieldFacetResult> fieldFacetResults) {
        this.fieldFacetResults = fieldFacetResults;
    }

    /** Null when the field was not faceted. */
    public FieldFacetResult getFieldFacetResult(String field) {
        return fieldFacetResults.get(field);
    }
}
