/*
 * Accumulates search criteria, paging and ordering for a full-text index query. Subclasses and
 * callers add criteria through the protected helpers, which skip blank or null text and trim what
 * they keep, then read the result back with getCriteria, getFirst, getLimit, getOrder and
 * getFacetField. Criteria are kept in insertion order in a mutable list that getCriteria returns
 * directly.
 */
package pl.edu.sybeto.pci.services.search.query;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.Order;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.BooleanCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldPhraseCriterion;

public class SearchQuery {

    /**
     * The defaults mean no limit, starting at the first result, with relevance ordering.
     */
    protected int limit = Integer.MAX_VALUE;
    protected int first = 0;
    protected Order order = Order.relevanceOrder();
    protected List<SearchCriterion> criteria = Lists.newArrayList();
    private String facetField;

    public SearchQuery() {
    }

    public SearchQuery(int first, int limit) {
        setFirst(first);
        setLimit(limit);
    }

    public SearchQuery byAll(String allFieldsQuery) {
        addFieldCriterion("ALL", allFieldsQuery);
        return this;
    }
    
    /**
     * Turns a query with no criteria into one that matches both Journal and Article documents. It
     * does this through two DTYPE criteria carrying OR, and leaves a non-empty list untouched.
     */
    public void addTrueCritIfEmpty() {
        if (criteria.isEmpty()) {
            criteria.add(new FieldCriterion("DTYPE", Journal.class.getSimpleName(), SearchOperator.OR));
            criteria.add(new FieldCriterion("DTYPE", Article.class.getSimpleName(), SearchOperator.OR));
        }
    }

    public List<SearchCriterion> getCriteria() {
        return criteria;
    }

    /**
     * StringUtils.isNotBlank is false for null, empty and whitespace-only text, so those inputs
     * add no criterion at all.
     */
    protected void addFieldCriterion(String fieldName, String query) {
        if (StringUtils.isNotBlank(query)) {
            criteria.add(fieldCriterion(fieldName, query));
        }
    }
    
    /**
     * Every field and disjunction criterion is built here from trimmed text, with the third
     * constructor argument set to false.
     */
    private FieldCriterion fieldCriterion(String fieldName, String query) {
        return new FieldCriterion(fieldName, query.trim(), false);
    }

    protected void addPhraseCriterion(String fieldName, String query, SearchOperator operator) {
        if (StringUtils.isNotBlank(query)) {
            FieldPhraseCriterion crit = new FieldPhraseCriterion(fieldName, query.trim(), operator);
            criteria.add(crit);
        }
    }

    /**
     * Adds a single BooleanCriterion, with the query ORed across the given fields. A blank query
     * adds nothing, while an empty field list adds an empty group.
     */
    protected void addFieldCriterionsDisjunction(String query, String...fieldNames) {
        if (StringUtils.isNotBlank(query)) {
            criteria.add(disjunction(query.trim(), fieldNames));
        }
    }
    
    private BooleanCriterion disjunction(String query, String...fieldNames) {
        BooleanCriterion result = new BooleanCriterion();
        for (String fName : fieldNames) {
            result.addCriterion(fieldCriterion(fName, query), SearchOperator.OR);
        }
        return result;
    }
    
    
    /**
     * Unlike the string overload, this one skips only the blank entries and always adds the group,
     * even when every entry was blank or the list was empty.
     */
    protected void addFieldCriterionsDisjunction(List<FieldQuery> fieldQueries) {
        BooleanCriterion disjunctionCriterion = new BooleanCriterion();
        for (FieldQuery fieldQuery : fieldQueries) {
            if (StringUtils.isNotBlank(fieldQuery.getQuery())) {
                disjunctionCriterion.addCriterion(fieldCriterion(fieldQuery.getFieldName(), fieldQuery.getQuery().trim()), SearchOperator.OR);
            }
           
        }
        // The group goes in as one criterion, so its members are ORed with each other but not with
        // the criteria around it.
        criteria.add(disjunctionCriterion);
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Unlike setFirst, this returns this, so a limit can be set inside a call chain.
     */
    public SearchQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getFacetField() {
        return facetField;
    }

    public void setFacetField(String facetField) {
        this.facetField = facetField;
    }

}
