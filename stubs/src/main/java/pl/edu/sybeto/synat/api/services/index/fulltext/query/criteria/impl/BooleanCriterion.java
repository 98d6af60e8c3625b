// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public class BooleanCriterion implements SearchCriterion {

    /** The members of this parenthesised group, each with the operator it joins the group by. */
    private final Map<SearchCriterion, SearchOperator> criteria = new LinkedHashMap<SearchCriterion, SearchOperator>();

    public void addCriterion(SearchCriterion criterion, SearchOperator operator) {
        criteria.put(criterion, operator);
    }

    public Map<SearchCriterion, SearchOperator> getCriteria() {
        return criteria;
    }

    @Override
    public CriterionType getType() {
        return CriterionType.BOOLEAN;
    }

    /** The group itself is always ANDed with the other criteria. */
    @Override
    public SearchOperator getOperator() {
        return null;
    }

    @Override
    public String toString() {
        return "BOOLEAN " + criteria;
    }
}
