// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.util.List;

public class FulltextSearchResults {

    private final int count;
    private final List<FulltextSearchResult> results;
    private final FacetResult facetResult;

    public FulltextSearchResults(int count, List<FulltextSearchResult> results, FacetResult facetResult) {
        this.count = count;
        this.results = results;
        this.facetResult = facetResult;
    }

    /** All matching documents. */
    public int getCount() {
        return count;
    }

    /** The documents returned in this page. */
    public int getSize() {
        return results.size();
    }

    public List<FulltextSearchResult> getResults() {
        return results;
    }

    /** Null when no facet was asked for. */
    public FacetResult getFacetResult() {
        return facetResult;
    }
}
