// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.abstractimpl.AbstractFieldCriterion;

public class FieldPhraseCriterion extends AbstractFieldCriterion {

    public FieldPhraseCriterion(String field, String phrase, SearchOperator operator) {
        super(field, phrase, operator, false);
    }

    @Override
    public CriterionType getType() {
        return CriterionType.PHRASE;
    }
}
