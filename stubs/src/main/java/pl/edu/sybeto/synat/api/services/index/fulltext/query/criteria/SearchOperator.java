// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria;

public enum SearchOperator {
    AND, OR
}
