// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.abstractimpl;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public abstract class AbstractFieldCriterion implements SearchCriterion {

    private final String field;
    private String value;
    private final SearchOperator operator;
    /** True when the value is in query syntax (e.g. a prefix wildcard) rather than plain user text. */
    private boolean parseFlag;

    protected AbstractFieldCriterion(String field, String value, SearchOperator operator, boolean parseFlag) {
        this.field = field;
        this.value = value;
        this.operator = operator;
        this.parseFlag = parseFlag;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isParseFlag() {
        return parseFlag;
    }

    public void setParseFlag(boolean parseFlag) {
        this.parseFlag = parseFlag;
    }

    @Override
    public SearchOperator getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return (operator == null ? "" : operator + " ") + getType() + " " + field + ":" + value;
    }
}
