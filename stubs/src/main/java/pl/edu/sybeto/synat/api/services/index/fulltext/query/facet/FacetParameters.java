// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.facet;

public class FacetParameters {

    private int minCount;

    public int getMinCount() {
        return minCount;
    }

    public FacetParameters setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }
}
