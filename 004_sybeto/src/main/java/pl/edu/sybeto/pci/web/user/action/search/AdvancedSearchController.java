/*
 * Handles the advanced search form for articles and journals. A model-attribute method adds the
 * year range and the two search types before every handler. The "empty" mapping renders the form
 * with noSearch set to true. The general mapping builds an article or journal query from the bound
 * AdvancedSearchViewObject, pages it at 10 results, runs it through SearchService and puts the
 * converted results and paging data into the model. For users who are not admins, article queries
 * are limited to complete articles or outlines of journals the user owns.
 */
package pl.edu.sybeto.pci.web.user.action.search;

import com.google.common.base.Preconditions;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.search.SearchResults;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.services.search.query.ArticleSearchQuery;
import pl.edu.sybeto.pci.services.search.query.JournalSearchQuery;
import pl.edu.sybeto.pci.services.search.query.SearchQuery;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

@Controller
public class AdvancedSearchController {

    @Autowired
    private SearchService searchService;
    
    @Autowired
    private ControllerUtils controllerUtils;
    
    @Autowired
    private UserContextHolder userContextHolder;
    
    private static final String ML_SEARCH_RESULTS = "searchResults";
    
    private static final String ML_YEAR_FIRST = "jiFirstYear";
    
    private static final String ML_YEAR_LAST = "jiLastYear";
    
    private static final String ML_SEARCH_TYPES = "searchTypes";
    
    /**
     * Model boolean attribute informing about if actual request is performing "no search" (view render is easier that way)
     */
    public static final String ML_NO_SEARCH = "noSearch";
    
    /**
     * Spring calls this before each request-mapped method here, so both views get the year bounds
     * and types.
     */
    @ModelAttribute
    public void setupModelConstants(Model model) {
        model.addAttribute(ML_YEAR_FIRST, 1945);
        // The last year follows the server's current date, so the range grows each year without a
        // change here.
        model.addAttribute(ML_YEAR_LAST, new LocalDate().getYear());
        model.addAttribute(ML_SEARCH_TYPES, new String[] {"article", "journal"});
    }
    
    @RequestMapping(value = "/search/advanced/empty", method = RequestMethod.GET)
    public String setupHandler(@ModelAttribute(value="advancedSearch") AdvancedSearchViewObject advancedSearchVO, Model model) {
        
        model.addAttribute(ML_NO_SEARCH, true);
        return "/search/advanced";
    }
    
    @RequestMapping(value = "/search/advanced/**", method = RequestMethod.GET)
    public String searchHandler(@ModelAttribute(value="advancedSearch") AdvancedSearchViewObject advancedSearchVO, Model model, HttpServletRequest request) throws ServletRequestBindingException {
        model.addAttribute(ML_NO_SEARCH, false);
        // Ten results per page unless the request's paging parameters say otherwise.
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, 10);
        
        int first = pagination.getFirstIndex();
        int limit = pagination.getPerPage();
        SearchQuery query;
        
        // Every type other than "article" goes to the journal builder, whose precondition throws
        // IllegalArgumentException for anything but "journal"; a null type throws
        // NullPointerException here.
        if (advancedSearchVO.getType().equals("article")) {
            query = buildQueryForArticle(advancedSearchVO, first, limit);
        }else {
            query = buildQueryForJournal(advancedSearchVO, first, limit);
        }
        
        SearchResults searchResults = searchService.search(query);
        
        // The total count, not the size of this page, drives the page links.
        pagination.setPaginationDataInModel(searchResults.getCount(), model);
        model.addAttribute(ML_SEARCH_RESULTS, controllerUtils.convertResultsForSearchView(searchResults.getResults(), true));
        
        return "/search/advanced";
    }
    
    private SearchQuery buildQueryForArticle(AdvancedSearchViewObject advancedSearchVO, int first, int limit) {
        // Guards against calls with the wrong type, since the article criteria below would be
        // ignored for a journal search.
        Preconditions.checkArgument(advancedSearchVO.getType().equals("article"));
        
        ArticleSearchQuery articleQuery = new ArticleSearchQuery(first, limit, advancedSearchVO.isEmpty());
        
        AbstractPciUser currentUser = userContextHolder.getCurrentUser();
        // Admins see every article; other users see complete articles plus outlines of journals
        // whose PBN ids they own.
        if(!currentUser.isAdmin()) {
        	articleQuery.byCompleteOrOutlinesWithPbnIds(currentUser.getOwnedJournalsPbnIds());
        }
        articleQuery.byTitle(advancedSearchVO.getArticleTitle())
                .byContributors(advancedSearchVO.getContributors())
                .byJournalTitle(advancedSearchVO.getArticleJournalTitle())
                .byReference(advancedSearchVO.getReference())
                .byJournalIssueYear(advancedSearchVO.getYear());
        
        return articleQuery;
    }
    
    private SearchQuery buildQueryForJournal(AdvancedSearchViewObject advancedSearchVO, int first, int limit) {
        Preconditions.checkArgument(advancedSearchVO.getType().equals("journal"));
        
       // The journal title feeds both a word match and a phrase match joined with OR, so either
       // kind of hit counts.
       return new JournalSearchQuery(first, limit, advancedSearchVO.isEmpty())
                .byPublisher(advancedSearchVO.getPublisher())
                .byIssnOrEissn(advancedSearchVO.getIssn())
                .byTitle(advancedSearchVO.getJournalTitle())
                .byTitlePhrase(advancedSearchVO.getJournalTitle(), SearchOperator.OR);
    }
}
