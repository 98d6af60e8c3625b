// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.abstractimpl.AbstractFieldCriterion;

public class FieldCriterion extends AbstractFieldCriterion {

    public FieldCriterion(String field, String value, SearchOperator operator) {
        super(field, value, operator, false);
    }

    public FieldCriterion(String field, String value, boolean parseFlag) {
        super(field, value, null, parseFlag);
    }

    @Override
    public CriterionType getType() {
        return CriterionType.FIELD;
    }
}
