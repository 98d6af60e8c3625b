// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.util.Map;

public class FieldFacetResult {

    /** Field value to the number of matching documents that have it. */
    private final Map<String, Long> values;

    public FieldFacetResult(Map<String, Long> values) {
        this.values = values;
    }

    public Map<String, Long> getValues() {
        return values;
    }
}
