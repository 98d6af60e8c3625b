// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria;

public interface SearchCriterion {

    enum CriterionType {
        FIELD, PHRASE, BOOLEAN
    }

    CriterionType getType();

    /** How the criterion joins the others: null or AND must match, OR may match. */
    SearchOperator getOperator();
}
