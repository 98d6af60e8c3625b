/*
 * Computes pagination for one request. The 1-based page number is read from "cPage", defaulting to
 * 1, and turned into a zero-based offset of the first result. The caller queries with
 * getFirstIndex and getPerPage. Once the total is known, it calls setPaginationDataInModel to
 * publish the page number, page count, total and the 1-based range of the shown results.
 */
package pl.edu.sybeto.pci.web.user.common;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;
import org.springframework.web.bind.ServletRequestUtils;

public class RequestPaginationCalc {
    
    /*
     * Pagination-related ModelAndView object names
     */
    private static final String ML_CURRENT_PAGE = "resultPage";
    private static final String ML_LAST_PAGE = "pagesCount";
    private static final String ML_RESULTS_COUNT = "resultsCount";
    private static final String ML_RESULTS_FIRST = "resultFirst";
    private static final String ML_RESULTS_LAST = "resultLast";
    
    /*
     * Pagination-related request parameters names
     */
    public static final String RQ_CURRENT_PAGE = "cPage";

    private final int currentPage;

    /**
     * Number of results per page
     */
    private final int perPage;

    private final int firstElementIndex;
    
    public RequestPaginationCalc(HttpServletRequest request, int perPage) {
        // When the parameter is absent, page 1 is used.
        currentPage = ServletRequestUtils.getIntParameter(request, RQ_CURRENT_PAGE, 1);
        this.perPage = perPage;
        // For example, page 3 with 10 per page gives offset 20.
        firstElementIndex = (currentPage - 1) * perPage;
    }
    
    public int getFirstIndex(){
        return firstElementIndex;
    }
    
    public void setPaginationDataInModel(int allResultsNumber, Model model) {
        model.addAttribute(RequestPaginationCalc.ML_CURRENT_PAGE, currentPage);
        model.addAttribute(RequestPaginationCalc.ML_LAST_PAGE, calculateLastPage(allResultsNumber));
        model.addAttribute(RequestPaginationCalc.ML_RESULTS_COUNT, allResultsNumber);
        model.addAttribute(RequestPaginationCalc.ML_RESULTS_FIRST, calculateFirstListingNumber());
        model.addAttribute(RequestPaginationCalc.ML_RESULTS_LAST, calculateLastListingNumber(allResultsNumber));
    }

    public int calculateFirstListingNumber() {
        // Continuing the example, offset 20 is shown as result number 21.
        return firstElementIndex + 1;
    }

    public int calculateLastListingNumber(int allResultsNumber) {
        // This is capped at the total: offset 20, 10 per page and 25 results give min(30, 25) =
        // 25.
        return Math.min((firstElementIndex + perPage), allResultsNumber);
    }

    public int calculateLastPage(int allResultsNumber) {
        // A partial last page adds one: 25 results at 10 per page give 2 + 1 = 3, and 20 results
        // give 2 + 0 = 2. Zero results give 0 + 1 = 1, so an empty listing still reports one page.
        return (allResultsNumber / perPage) + ((allResultsNumber % perPage <= 0 && allResultsNumber != 0) ? 0 : 1);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPerPage() {
        return perPage;
    }

}
