// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.facet;

import java.util.LinkedHashMap;
import java.util.Map;

public class Facet {

    private final Map<String, FacetParameters> fieldFacets = new LinkedHashMap<String, FacetParameters>();

    public void addFieldFacet(String field, FacetParameters params) {
        fieldFacets.put(field, params);
    }

    public Map<String, FacetParameters> getFieldFacets() {
        return fieldFacets;
    }

    @Override
    public String toString() {
        return "Facet" + fieldFacets.keySet();
    }
}
