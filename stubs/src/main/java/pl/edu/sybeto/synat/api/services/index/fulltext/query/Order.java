// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query;

public class Order {

    private final String field;
    private final boolean ascending;

    public Order(String field, boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }

    /** By score, best first; it has no field. */
    public static Order relevanceOrder() {
        return new Order(null, false);
    }

    public String getField() {
        return field;
    }

    public boolean isAscending() {
        return ascending;
    }

    @Override
    public String toString() {
        return field == null ? "relevance" : field + (ascending ? " asc" : " desc");
    }
}
