/*
 * Handles the basic search box for "article", "journal" or "all". It reads the query and type from
 * the request, sets up a BasicSearch for the current user with 10 results per page, and puts the
 * results, paging data and the echoed query and type into the model. For "all" the first-page
 * journals get a model entry of their own, and the articles plus the journal places set the page
 * count.
 */
package pl.edu.sybeto.pci.web.user.action.search;

import java.util.List;
import java.util.Locale;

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

import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.search.SearchResults;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.web.user.action.search.data.SearchResultData;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;

@Controller
public class BasicSearchController {

    private static final Logger logger = LoggerFactory.getLogger(BasicSearchController.class);

    private static final String ML_COMMON_SEARCH_RESULTS = "generalSearchResults";

    private static final String ML_CUSTOM_JOURNAL_SEARCH_RESULTS = "customJournalSearchResults";

    private static final String ML_SEARCH_QUERY = "query";

    private static final String ML_SEARCH_TYPE = "type";

    private static final String RQ_SEARCH_QUERY = "query";

    private static final String RQ_SEARCH_TYPE = "type";

    @Autowired
    private SearchService searchService;

    @Autowired
    private ControllerUtils controllerUtils;

    @Autowired
    private UserContextHolder userContextHolder;

    @RequestMapping(value = "/search/basic/**", method = RequestMethod.GET)
    public String searchHandler(Model model, HttpServletRequest request, Locale locale) throws ServletRequestBindingException {
        // A missing query becomes an empty string, which the search treats as a blank query.
        String searchQueryText = ServletRequestUtils.getStringParameter(request, RQ_SEARCH_QUERY, "");
        String searchType = ServletRequestUtils.getStringParameter(request, RQ_SEARCH_TYPE);
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, 10);

        BasicSearch basicSearch = prepareBasicSearch(searchQueryText, pagination);
        BasicSearchResults searchResults = basicSearch.getSearchResults(searchType);
        SearchResults otherResults;
        int resultsCount;
        // For "all", journals go into their own model entry and paging is driven by the articles
        // and the places the journals take on the first page.
        if (searchType.equals(BasicSearch.SEARCH_EVERYWHERE)) {
            addFirstPageJournalsToModel(model, searchResults);
            otherResults = searchResults.getEverywhereArticles();
            // With 25 matching articles and 3 journal places, the count is 28, so the page links
            // also cover the journals shown on page one.
            resultsCount = otherResults.getCount() + basicSearch.getFirstPageJournalSlots();
        } else {
            otherResults = searchResults.getSelectedTypeResults();
            resultsCount = otherResults.getCount();
        }

        // Both branches put the main list under the same key, so the view reads one entry whatever
        // the type.
        addOtherResultsToModel(model, otherResults);

        // Page count follows the main list: articles and journal places for "all", otherwise the
        // selected type.
        pagination.setPaginationDataInModel(resultsCount, model);

        // The query and type are echoed back so the form shows what was searched.
        model.addAttribute(ML_SEARCH_QUERY, searchQueryText);
        model.addAttribute(ML_SEARCH_TYPE, searchType);

        return "/search/basic";
    }

    private void addOtherResultsToModel(Model model, SearchResults otherResults) {
        List<SearchResultData> otherResultsData = controllerUtils.convertResultsForSearchView(otherResults.getResults(), true);

        model.addAttribute(ML_COMMON_SEARCH_RESULTS, otherResultsData);
    }

    private void addFirstPageJournalsToModel(Model model, BasicSearchResults searchResults) {
        List<SearchResultData> firstPageJournalsData = controllerUtils.convertResultsForSearchView(searchResults.getEverywhereFirstPageJournals().getResults(), true);

        model.addAttribute(ML_CUSTOM_JOURNAL_SEARCH_RESULTS, firstPageJournalsData);
    }

    private BasicSearch prepareBasicSearch(String searchQueryText, RequestPaginationCalc pagination) {
        BasicSearch basicSearch = new BasicSearch(pagination, searchService);

        basicSearch.setInputQueryText(searchQueryText);
        basicSearch.setAdmin(userContextHolder.getCurrentUser().isAdmin());
        // Outlines are always on here, so BasicSearch's admin flag and owned PBN ids decide which
        // outlines appear.
        basicSearch.setFindOutlines(true);
        basicSearch.setUsersPbnIds(userContextHolder.getCurrentUser().getOwnedJournalsPbnIds());

        return basicSearch;
    }

}
