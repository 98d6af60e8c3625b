/*
 * Lists the journals owned by the logged-in user, twenty per page. The owned PBN ids come from the
 * current user and each is looked up in the repository; unknown ids are logged and dropped, and
 * the rest are sorted by title. Pagination data is set from the full count before the list is cut
 * to the requested page and converted for the view.
 */
package pl.edu.sybeto.pci.web.user.action.journal;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ComparatorUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.ConversionService;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;

/**
 * Controller displaying journals owned by the currently logged user.
 * 
 * @see User#getOwnedJournalsPbnIds()
 */
@Controller
public class MyJournalsController {

    private static final Logger logger = LoggerFactory.getLogger(MyJournalsController.class);

    @Autowired
    private SearchService searchService;

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private UserContextHolder userContextHolder;

    @Autowired
    private ConversionService conversionService;

    @Autowired
    private ControllerUtils controllerUtils;

    /**
     * One shared instance is enough because the comparator keeps no per-call state.
     */
    private final JournalTitleComparator journalTitleComparator = new JournalTitleComparator();

    // Model Locators

    private static final String ML_MY_JOURNALS_SEARCH_RESULTS = "journals";

    /**
     * Displays list of journals owned by the current user.
     */
    @RequestMapping(value = "/journal/mylist", method = RequestMethod.GET)
    public String myJournalsHandler(Model model, HttpServletRequest request) throws ServletRequestBindingException {

        List<Journal> journalResults = fetchResultsAndPaginate(model, request);
        model.addAttribute(ML_MY_JOURNALS_SEARCH_RESULTS, controllerUtils.convertResultsForSearchView(journalResults, true));
        return "/journal/mylist";
    }

    private List<Journal> fetchResultsAndPaginate(Model model, HttpServletRequest request) {
        int itemsPerPage = 20;
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, itemsPerPage);
        List<Journal> journals = getUsersJournals();

        // The total count is recorded before slicing so the page links cover all owned journals.
        pagination.setPaginationDataInModel(journals.size(), model);

        journals = paginateJournals(journals, pagination);

        return journals;
    }

    private List<Journal> getUsersJournals() {
        List<Journal> result = Lists.newArrayList();
        Set<String> pbnIds = userContextHolder.getCurrentUser().getOwnedJournalsPbnIds();
        for (String pbnId : pbnIds) {
            Journal journal = journalRepository.findOneByPbnId(pbnId);
            // A PBN id with no matching journal is skipped with a warning instead of failing the
            // whole page.
            if (journal == null) {
                logger.warn("User {} has journal which does not exist (pbn id={})", userContextHolder.getCurrentUser()
                        .getLogin(), pbnId);
            } else {
                result.add(journal);
            }
        }
        Collections.sort(result, journalTitleComparator);
        return result;
    }

    private class JournalTitleComparator implements Comparator<Journal> {

        /**
         * Titles compare in natural String order, and a null title is treated as greater, so
         * journals without a title sort last.
         */
        Comparator<String> titleComparator = ComparatorUtils.nullHighComparator(ComparatorUtils.naturalComparator());

        @Override
        public int compare(Journal journal1, Journal journal2) {
            return titleComparator.compare(journal1.getTitle(), journal2.getTitle());
        }
    }

    private List<Journal> paginateJournals(List<Journal> journals, RequestPaginationCalc pagination) {
        int first = pagination.getFirstIndex();
        // The page size is the literal 20, matching itemsPerPage in fetchResultsAndPaginate, so
        // both must change together. The last page may be shorter: with 45 journals and a first
        // index of 40, size is min(20, 5) = 5 and the slice runs from 40 to 45.
        int size = Math.min(20, journals.size() - first);
        // When the first page already holds every journal, the original list is returned instead
        // of a subList view.
        return first == 0 && size == journals.size() ? journals : journals.subList(first, first + size);
    }
}
