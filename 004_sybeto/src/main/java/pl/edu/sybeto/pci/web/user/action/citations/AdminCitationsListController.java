/*
 * Renders the admin list of unconfirmed citations, ten per page. Pagination is read from the
 * request, and the repository returns one page together with the total count. Each citation is
 * wrapped in a CitationVO carrying admin request descriptions, and the count and page go into the
 * model for the list view.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;
import pl.edu.sybeto.pci.repository.CitationsRepository;
import pl.edu.sybeto.pci.web.user.common.CitationsUtil;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;

@Controller
public class AdminCitationsListController {
    
    /**
     * The logger is declared but nothing in this class writes to it.
     */
    private static Logger logger = LoggerFactory.getLogger(AdminCitationsListController.class);
    
    @Autowired
    private CitationsRepository citationsRepository;
    
    @Autowired
    private CitationsUtil citationsUtil;
    
    private static final String ML_CITATIONS = "citations";
    
    @RequestMapping(value = "/citation/admin/list", method = RequestMethod.GET)
    public String handlePageOfCitationsAdminList(HttpServletRequest request, Model model) {
        
        // page of citations and pagination data
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, 10);
        
        // The model must receive both the page contents and the pagination data derived from the
        // total count.
        prepareModelForView(model, pagination);
        
        return "/citation/admin/list";
    }
    
    private void prepareModelForView(Model model, RequestPaginationCalc pagination) {
        ResultsPage<CitationVO> pageOfCitations = fetchPageOfAdminCitations(pagination);
        
        // The total count, not the page size, drives the page links; for example, 23 citations at
        // 10 per page give 3 pages.
        pagination.setPaginationDataInModel(pageOfCitations.getCount(), model);
        
        model.addAttribute(ML_CITATIONS, pageOfCitations.getPage());
    }
    
    private ResultsPage<CitationVO> fetchPageOfAdminCitations(RequestPaginationCalc pagination) {
        // The first index and the page size both come from the request's pagination, so page 2 at
        // 10 per page asks for the entries starting at index 10.
        ResultsPage<ResolvedCitation> citations = citationsRepository.findUnconfirmedCitations(
                                      pagination.getFirstIndex(), pagination.getPerPage());
        
        // Guava's Lists.transform returns a lazy view, so createCitationVO runs again each time an
        // element is read, building a fresh CitationVO and calling CitationsUtil again.
        return new ResultsPage<CitationVO>(citations.getCount(), 
                Lists.transform(citations.getPage(), createCitationVO));
    }

    
    /**
     * Because this is an instance field, the function reads citationsUtil when apply is called,
     * after injection has filled it.
     */
    private Function<ResolvedCitation, CitationVO> createCitationVO = new Function<ResolvedCitation, CitationVO>() {
        @Override
        public CitationVO apply(@Nullable ResolvedCitation input) {
            // Despite @Nullable, a null input makes the CitationVO constructor throw
            // IllegalArgumentException.
            return new CitationVO(input).withAdminRequestDescriptions(citationsUtil);
        }
    };
    
}
