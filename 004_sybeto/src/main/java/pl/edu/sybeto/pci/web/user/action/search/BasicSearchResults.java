/*
 * Holds the outcome of one BasicSearch. The one-argument constructor carries the results of a
 * single type. The no-argument constructor is used for "all", whose journals and articles are
 * filled in later through the setters while the single-type results stay null.
 */
package pl.edu.sybeto.pci.web.user.action.search;

import pl.edu.sybeto.pci.services.search.SearchResults;

public class BasicSearchResults {
    
    /**
     * Null until an "all" search sets it, and null throughout for single-type searches.
     */
    private SearchResults everywhereFirstPageJournals;
    private SearchResults everywhereArticles;
    /**
     * Null for "all" searches, which use the no-argument constructor.
     */
    private final SearchResults selectedTypeResults;
    
    public BasicSearchResults(SearchResults selectedTypeResults) {
        this.selectedTypeResults = selectedTypeResults;
    }
    
    public BasicSearchResults() {
        this.selectedTypeResults = null;
    }

    public SearchResults getEverywhereFirstPageJournals() {
        return everywhereFirstPageJournals;
    }

    public SearchResults getEverywhereArticles() {
        return everywhereArticles;
    }

    public SearchResults getSelectedTypeResults() {
        return selectedTypeResults;
    }

    public void setEverywhereFirstPageJournals(SearchResults everywhereFirstPageJournals) {
        this.everywhereFirstPageJournals = everywhereFirstPageJournals;
    }

    public void setEverywhereArticles(SearchResults everywhereArticles) {
        this.everywhereArticles = everywhereArticles;
    }
    
}
