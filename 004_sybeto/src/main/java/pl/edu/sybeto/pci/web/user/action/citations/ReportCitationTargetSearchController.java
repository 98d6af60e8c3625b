/*
 * Searches articles so a user can pick a citation target, five results per page. The query text
 * and pagination are read from the request and passed to BasicSearch. Only results of the
 * "article" type are kept, and the total count feeds the pagination data. The converted results
 * and the original query text go into the model for the search view.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.services.search.SearchResults;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.web.user.action.search.BasicSearch;
import pl.edu.sybeto.pci.web.user.action.search.BasicSearchResults;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;

@Controller
public class ReportCitationTargetSearchController {

    /**
     * The logger is declared but nothing in this class writes to it.
     */
    private static final Logger logger = LoggerFactory.getLogger(ReportCitationTargetSearchController.class);
    
    /**
     * Model attribute names read by the search view.
     */
    private static final String ML_SEARCH_RESULTS = "searchResults";
    
    private static final String ML_SEARCH_QUERY = "query";
    
    @Autowired
    private SearchService searchService;
    
    @Autowired
    private ControllerUtils controllerUtils;
    
    @RequestMapping(value = "/citation/search/target", method = RequestMethod.GET)
    public String searchHandler(Model model, HttpServletRequest request) 
            throws ServletRequestBindingException {
        
        // input query text
        String searchQueryText = ServletRequestUtils.getStringParameter(request, "query", "");
        
        // page of results and pagination data
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, 5);
        
        // search query and results
        BasicSearch basicSearch = new BasicSearch(pagination, searchService);
        // A missing query parameter defaults to an empty string, so the search always receives
        // non-null text.
        basicSearch.setInputQueryText(searchQueryText);
        
        // Restricts the results to the "article" type, since only articles can be chosen as
        // citation targets.
        BasicSearchResults basicSearchResults = basicSearch.getSearchResults("article");
        
        SearchResults searchResults = basicSearchResults.getSelectedTypeResults();
        
        // The total hit count, not the size of the current page, decides how many result pages are
        // offered.
        pagination.setPaginationDataInModel(searchResults.getCount(), model);
        
        // The results are converted into view form by ControllerUtils, with false passed as its
        // flag.
        model.addAttribute(ML_SEARCH_RESULTS, 
                controllerUtils.convertResultsForSearchView(searchResults.getResults(), false));
        
        // parameters necessary for view
        model.addAttribute(ML_SEARCH_QUERY, searchQueryText);
        
        return "/citation/search/target";
    }
  
    
    
}
