/*
 * Serves the paged journal list. journalsHandler reads the title-prefix query and the
 * first-character filter. fetchResultsAndPaginate runs a page query sorted by title, stores
 * pagination data in the model and adds the list of title first characters. A second, facet-only
 * search builds that list from the prefix alone, so choosing a letter does not shrink the letters
 * offered. The handler then converts the hits for the view and echoes both parameters back into
 * the model.
 */
package pl.edu.sybeto.pci.web.user.action.journal;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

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
import pl.edu.sybeto.pci.services.search.query.JournalSearchQuery;
import pl.edu.sybeto.pci.services.search.query.SearchQuery;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.LocaleSensitiveStringSorter;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;

/**
 * View controller for the Journal's search engine.
 * 
 */
@Controller
public class JournalListController {

    Logger logger = LoggerFactory.getLogger(JournalListController.class);

    @Autowired
    private SearchService searchService;

    @Autowired
    private ControllerUtils controllerUtils;

    @Autowired
    private LocaleSensitiveStringSorter stringSorter;

    // Model Locators
    private static final String ML_JOURNAL_SEARCH_RESULTS = "journals";

    private static final String ML_SEARCH_QUERY = "query";

    private static final String ML_JOURNAL_TITLE_FIRST_CHARACTERS = "titleFirstCharacters";

    private static final String ML_JOURNAL_TITLE_FIRST_CHARACTER = "titleFirstCharacter";

    // Request Parameter Names
    private static final String RQ_SEARCH_QUERY = "query";

    private static final String RQ_FIRST_TITLE_CHARACTER = "filter";

    /**
     * Displays search list results.
     */
    @RequestMapping(value = "/journal/list/**", method = RequestMethod.GET)
    public String journalsHandler(Model model, HttpServletRequest request) throws ServletRequestBindingException {

        // Both parameters default to an empty string when absent.
        String journalQueryText = ServletRequestUtils.getStringParameter(request, RQ_SEARCH_QUERY, "");
        String titleFirstCharacter = ServletRequestUtils.getStringParameter(request, RQ_FIRST_TITLE_CHARACTER, "");

        SearchResults journalResults = fetchResultsAndPaginate(model, request, journalQueryText, titleFirstCharacter);
        model.addAttribute(ML_JOURNAL_SEARCH_RESULTS, controllerUtils.convertResultsForSearchView(journalResults.getResults(),
                true));
        model.addAttribute(ML_SEARCH_QUERY, journalQueryText);
        model.addAttribute(ML_JOURNAL_TITLE_FIRST_CHARACTER, titleFirstCharacter);

        return "/journal/list";
    }

    /**
     * Takes a query and some pagination information and fetches the results.
     * 
     */
    private SearchResults fetchResultsAndPaginate(Model model, HttpServletRequest request, String journalQueryText,
            String titleFirstCharacter) {
        int itemsPerPage = 10;
        // RequestPaginationCalc takes the requested page from the request and, with the page size
        // of 10, gives the first index for the query.
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, itemsPerPage);

        SearchQuery journalQuery = new JournalSearchQuery(pagination.getFirstIndex(), itemsPerPage)
                .byTitlePrefix(journalQueryText).byTitleFirstCharacter(titleFirstCharacter).oderdByTitleAscending();
        SearchResults journalResults = searchService.search(journalQuery);

        // Pagination is built from the total match count, not from the number of hits on this
        // page.
        pagination.setPaginationDataInModel(journalResults.getCount(), model);

        List<String> titleFirstCharacters = findTitleFirstCharactersForQueryText(journalQueryText, itemsPerPage);
        model.addAttribute(ML_JOURNAL_TITLE_FIRST_CHARACTERS, titleFirstCharacters);

        return journalResults;
    }

    /**
     * Fetches all first characters of journals (only if there are more than 1 journal first
     * character for query).
     * 
     */
    private List<String> findTitleFirstCharactersForQueryText(String queryText, int itemsPerPage) {
        // With zero start and size, this search is used only for its count and its facet on the
        // first title character, and it ignores the first-character filter.
        SearchQuery journalQuery = new JournalSearchQuery(0, 0).byTitlePrefix(queryText);
        journalQuery.setFacetField("JOURNAL_TITLE_FIRST_CHARACTER");

        SearchResults results = searchService.search(journalQuery);

        List<String> result = Collections.emptyList();
        // Letters are offered only when the matches exceed one page and start with at least two
        // different characters. Eleven matches all starting with "A" give an empty list, while
        // eleven matches starting with "A" and "B" give both letters.
        if (results.getCount() > itemsPerPage) {
            Map<String, Long> facet = results.getFieldFacetResult("JOURNAL_TITLE_FIRST_CHARACTER");
            if (facet.size() > 1) {
                result = Lists.newArrayList(facet.keySet());
            }
        }
        // Sorted by the locale-sensitive sorter rather than left in facet order.
        stringSorter.sort(result);
        return result;
    }
}
