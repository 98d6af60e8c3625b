/*
 * Wraps a full set of full-text search results, turns raw hits into SearchResult objects on demand
 * and reads facet counts for each field. Nothing is cached: each call to getResults or
 * getFirstResult builds new wrappers from the underlying list.
 */
package pl.edu.sybeto.pci.services.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.synat.api.services.index.fulltext.result.FacetResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FieldFacetResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;

public class SearchResults {

    Logger logger = LoggerFactory.getLogger(SearchResults.class);

    private final FulltextSearchResults fulltextSearchResults;

    public void print() {
        logger.info("searchResults [size:" + getSize() + ", count:" + getCount() + "] ");
        int i = 0;
        for (SearchResult rec : getResults()) {
            // The pre-increment numbers hits from 1, and each hit is rendered through
            // SearchResult.toString.
            logger.info("\n" + ++i + ". " + rec);
        }
    }

    public SearchResults(FulltextSearchResults fulltextSearchResults) {
        // Rejects null with IllegalArgumentException, so the accessors below can dereference the
        // field without checks.
        Preconditions.checkArgument(fulltextSearchResults != null);
        this.fulltextSearchResults = fulltextSearchResults;
    }

    public int getCount() {
        return fulltextSearchResults.getCount();
    }

    public int getSize() {
        return fulltextSearchResults.getSize();
    }

    public List<SearchResult> getResults() {
        List<SearchResult> results = Lists.newArrayList();

        for (FulltextSearchResult ftResult : fulltextSearchResults.getResults()) {
            results.add(new SearchResult(ftResult));
        }

        return results;
    }

    public SearchResult getFirstResult() {
        // Unlike getResults, this throws when the list is empty or null instead of returning
        // nothing.
        if (CollectionUtils.isEmpty(fulltextSearchResults.getResults())) {
            throw new RuntimeException("results list is empty");
        }
        return new SearchResult(fulltextSearchResults.getResults().get(0));
    }
    
    public Map<String, Long> getFieldFacetResult(String field) {
        // Stays an immutable empty map when no facets were computed or the field has no facet.
        // Otherwise it is the map returned by getValues.
        Map<String, Long> result = Collections.emptyMap();
        FacetResult facetResult = fulltextSearchResults.getFacetResult();
        if (facetResult != null) {
        	FieldFacetResult fieldFacet = facetResult.getFieldFacetResult(field);
        	if (fieldFacet != null) {
        		result = fieldFacet.getValues();
        	}
        }
        return result;
    }
}
