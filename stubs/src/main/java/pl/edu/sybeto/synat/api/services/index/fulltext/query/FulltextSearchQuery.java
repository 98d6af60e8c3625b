// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query;

import java.util.Arrays;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.facet.Facet;

public class FulltextSearchQuery {

    private final int first;
    private final int limit;
    private Facet facet;
    private final Order order;
    private final SearchCriterion[] criteria;

    public FulltextSearchQuery(int first, int limit, Facet facet, Order order, SearchCriterion... criteria) {
        this.first = first;
        this.limit = limit;
        this.facet = facet;
        this.order = order;
        this.criteria = criteria;
    }

    public int getFirst() {
        return first;
    }

    public int getLimit() {
        return limit;
    }

    public Facet getFacet() {
        return facet;
    }

    public void setFacet(Facet facet) {
        this.facet = facet;
    }

    public Order getOrder() {
        return order;
    }

    public SearchCriterion[] getCriteria() {
        return criteria;
    }

    @Override
    public String toString() {
        return "FulltextSearchQuery[first=" + first + ", limit=" + limit + ", order=" + order
                + ", facet=" + facet + ", criteria=" + Arrays.toString(criteria) + "]";
    }
}
