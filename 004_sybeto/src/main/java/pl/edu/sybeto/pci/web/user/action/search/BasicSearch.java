/*
 * Runs one basic search for a single request, either for one type or for "all". For "article" or
 * "journal" it pages one query directly. For "all" it first finds up to three journals for the
 * first page, matching ISSN-shaped words from the query or else the title, and then pages the
 * articles with offsets moved back by the places those journals took. The caller sets the query
 * text, admin flag, outline flag and owned PBN ids before calling getSearchResults;
 * firstPageJournalSlots is written during an "all" search and read back by the controller
 * afterwards.
 */
package pl.edu.sybeto.pci.web.user.action.search;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.services.search.SearchResults;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.services.search.query.ArticleSearchQuery;
import pl.edu.sybeto.pci.services.search.query.JournalSearchQuery;
import pl.edu.sybeto.pci.services.search.query.SearchQuery;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;

public class BasicSearch {
 
    /**
     * A whole word must be four digits, a hyphen, three digits and then a digit or X, so
     * "1234-567X" matches and "1234567X" does not.
     */
    private static final String ISSN_REGEXP = "\\d{4}[-]\\d{3}(\\d|X)";
    
    public static final String SEARCH_EVERYWHERE = "all";
    
    public static final String SEARCH_ARTICLES = "article";
    
    public static final String SEARCH_JOURNALS = "journal";
    
    private SearchService searchService;
    
    private String inputQueryText;
    
    /**
     * A final set that setUsersPbnIds refills, so later changes to the caller's set do not reach
     * the query.
     */
    private final Set<String> usersPbnIds = new HashSet<String>();
    
    private boolean isAdmin;
    
    /**
     * When false, searchOutlinesQuery drops drafts for every user, admins included.
     */
    private boolean findOutlines = false;
    
    private RequestPaginationCalc pagination;

    /**
     * Places the journal box takes on the first page of an "all" search; the article pages after it
     * start that many articles earlier.
     */
    private int firstPageJournalSlots;
    
    public BasicSearch(RequestPaginationCalc pagination, SearchService searchService) {
        this.pagination = pagination;
        this.searchService = searchService;
    }
    
    public BasicSearchResults getSearchResults(String searchType) {
        Preconditions.checkNotNull(searchService);
        
        // A null searchType throws NullPointerException here.
        if (searchType.equals(SEARCH_EVERYWHERE)) {
            return findEverywhereResults();
        }else {
            return findSelectedTypeResults(searchType);
        }
    }
    
    private BasicSearchResults findSelectedTypeResults(String searchType) {
        int first = pagination.getFirstIndex();
        int limit = pagination.getPerPage();
        SearchQuery query;
        if (searchType.equals(SEARCH_ARTICLES)) {
            // Outline rules are added before the text criterion; the third argument is true for a
            // blank query.
            query = searchOutlinesQuery(new ArticleSearchQuery(first, limit, StringUtils.isBlank(inputQueryText)));
            query.byAll(inputQueryText);
        }else if (searchType.equals(SEARCH_JOURNALS)) {
            query = new JournalSearchQuery(first, limit, StringUtils.isBlank(inputQueryText)).byAll(inputQueryText);
        }else {
            throw new IllegalArgumentException("unknown search type");
        }
        
        return new BasicSearchResults(searchService.search(query));
    }
    
    private BasicSearchResults findEverywhereResults() {
        String issnsQuery = extractIssnsQuery();
        BasicSearchResults searchResults = new BasicSearchResults();
        // Journals are searched first because the article offsets depend on how many journal
        // places page one uses.
        boolean preferredJournalsFound = findFirstPageJournals(searchResults, issnsQuery);
        findEverywhereArticles(searchResults, issnsQuery, preferredJournalsFound);
        return searchResults;
    }
    
    private String extractIssnsQuery() {
        StringBuffer result = new StringBuffer();
        // Splits on whitespace; an empty query gives no words and an empty result.
        String queryWords[] = StringUtils.split(inputQueryText);
        for (String word: queryWords) {
            if (word.matches(ISSN_REGEXP)) {
                result.append(word).append(" ");
            }
        }
        
        // For "physics 1234-5678 2345-678X" this returns "1234-5678 2345-678X".
        return result.toString().trim();
    }

    private void findEverywhereArticles(BasicSearchResults searchResults, String issnsQuery, boolean preferredJournalsFound) {
        ArticleSearchQuery articlesQuery = new ArticleSearchQuery();
        // Articles are limited to the ISSNs only when journals were found and the query held ISSN
        // words; a title match alone leaves the full-text search.
        if (preferredJournalsFound && StringUtils.isNotEmpty(issnsQuery)) {
            articlesQuery.byIssns(issnsQuery);
        }else {
            articlesQuery.byAll(inputQueryText);
        }
        
        int firstPageJournalsCount = searchResults.getEverywhereFirstPageJournals().getCount();
        // After page one the general journal search is not run in findFirstPageJournals, so it is
        // run again here to learn how many places page one gave to journals.
        if (!preferredJournalsFound && pagination.getCurrentPage() != 1) {
            firstPageJournalsCount = findJournalsForFirstPage().getCount();
        }
        articlesQuery = articlesPaginationQuery(articlesQuery, firstPageJournalsCount);
        if (StringUtils.isBlank(inputQueryText)) {
            articlesQuery.oderdByTitleAscending();
        }
         
        articlesQuery = searchOutlinesQuery(articlesQuery); 
        
        searchResults.setEverywhereArticles(searchService.search(articlesQuery));
    }

    private ArticleSearchQuery articlesPaginationQuery(ArticleSearchQuery articlesQuery, int firstPageJournalsCount) {
        // Capped at 3, the limit of both journal queries. With 10 per page, 3 journals, and first
        // indexes of 0 and 10 for pages 1 and 2: page 1 reads 7 articles from 0, and page 2 reads
        // 10 from 7, with no gap or overlap.
        firstPageJournalSlots = Math.min(3, firstPageJournalsCount);
        boolean firstPage = pagination.getCurrentPage() == 1;
        int itemsPerPage = firstPage ? pagination.getPerPage() - firstPageJournalSlots : pagination.getPerPage();

        articlesQuery.setFirst(firstPage ? pagination.getFirstIndex() : pagination.getFirstIndex() - firstPageJournalSlots);
        articlesQuery.setLimit(itemsPerPage);

        return articlesQuery;
    }

    private boolean findFirstPageJournals(BasicSearchResults searchResults, String issnsQuery) {
        SearchResults journalResults = findPreferredJournalsForFirstPage(issnsQuery);
        boolean preferredJournalsFound = journalResults.getSize() != 0;
        // The general journal search is the fallback only on page one, since journals are shown
        // only there.
        if (!preferredJournalsFound && (pagination.getCurrentPage() == 1)) {
            journalResults = findJournalsForFirstPage();
        }
        
        searchResults.setEverywhereFirstPageJournals(journalResults);
        return preferredJournalsFound;
    }

    private SearchResults findJournalsForFirstPage() {
        // Always the first three matches, whatever page is being shown.
        JournalSearchQuery searchQuery = new JournalSearchQuery(0, 3, StringUtils.isBlank(inputQueryText));
        searchQuery.byAll(inputQueryText);
        SearchResults journalResults = searchService.search(searchQuery);
        return journalResults;
    }

    private SearchResults findPreferredJournalsForFirstPage(String issnsQuery) {
        JournalSearchQuery journalSearchQuery = new JournalSearchQuery(0, 3, StringUtils.isBlank(inputQueryText));
        // ISSN words take priority; only without them is the whole text matched against journal
        // titles.
        if (StringUtils.isNotEmpty(issnsQuery)) {
            journalSearchQuery.byIssnOrEissn(issnsQuery);
        } else {
            journalSearchQuery.byTitle(inputQueryText);
        }

        SearchResults journalResults = searchService.search(journalSearchQuery);
        return journalResults;
    }

    private ArticleSearchQuery searchOutlinesQuery(ArticleSearchQuery articleQuery) {
        if(!findOutlines) {
            articleQuery.byDraft(false);
        } else {
            // With outlines on, admins get no restriction and other users get complete articles
            // plus outlines of their own journals.
            if(articleQuery != null && !isAdmin) {
                return articleQuery.byCompleteOrOutlinesWithPbnIds(usersPbnIds);
            }
        }
        return articleQuery;
    }
    
    /**
     * Meaningful only after an "all" search; otherwise 0.
     */
    public int getFirstPageJournalSlots() {
        return firstPageJournalSlots;
    }

    public void setInputQueryText(String inputQueryText) {
        this.inputQueryText = inputQueryText;
    }
    
    public void setAdmin(boolean admin) {
        this.isAdmin = admin;
    }

    public void setUsersPbnIds(Set<String> pbnIds) {
        // A null set leaves the ids empty, so a non-admin then matches complete articles only.
        this.usersPbnIds.clear();
        if(pbnIds != null) {
            this.usersPbnIds.addAll(pbnIds);
        }
    }

    public void setFindOutlines(boolean findOutlines) {
        this.findOutlines = findOutlines;
    }
    
}
