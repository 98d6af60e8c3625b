/*
 * Serves the admin page for one stored citation. For any request carrying a citationId, the
 * @ModelAttribute method runs first. It loads the citation, puts a CitationVO with its target
 * proposals into the model, and adds the neighbouring unconfirmed citations for navigation. GET
 * then marks the citation as checked and renders the details view. POST either deletes the
 * citation when no solution article was chosen, or confirms the chosen article as its target; it
 * then publishes a notification, clears the model and redirects to the admin list.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.CitationsRepository;
import pl.edu.sybeto.pci.web.user.common.CitationsUtil;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

@Controller
public class AdminCitationDetailsController {
    
    private static final Logger logger = LoggerFactory.getLogger(AdminCitationDetailsController.class);
    
    @Autowired
    private CitationsRepository citationsRepository;
    
    @Autowired
    private ArticleRepository articlesRepository;
    
    @Autowired
    private NotificationService notificationService;
    
    @Autowired
    private RedirectUtils redirectUtils;
    
    @Autowired
    private CitationsUtil citationsUtil;
    
    /**
     * Model attribute names read by the details view; the next and previous entries hold whatever
     * the repository's neighbour lookups return.
     */
    private static final String CITATION_MODEL_ATTR = "citation";
    
    private static final String CITATION_NEXT_MODEL_ATTR = "citationNext";
    
    private static final String CITATION_PREVIOUS_MODEL_ATTR = "citationPrevious";
    
    
    
    /**
     * Message key published after a target article is confirmed.
     */
    private static final String MESSAGE_CITATION_SAVED = "msg.citation.target.saved";
    
    /**
     * Message key published when the citation is removed because no solution article was given.
     */
    private static final String MESSAGE_CITATION_REMOVED = "msg.citation.nosolution.saved";
    
    
    
    /**
     * Spring runs this before every handler in the class, so an unknown citationId makes both GET
     * and POST fail with ResourceNotFoundException before any repository write happens.
     */
    @ModelAttribute
    public void setupCitationDetailsModel(@PathVariable("citationId") String citationId, Model model) {
        ResolvedCitation citation = addCitationDetailsToModel(citationId, model);
        
        // Navigation needs the domain citation returned by the lookup, so it can only run after
        // the details have been loaded.
        addCitationNavigationToModel(citation, model);
    }
    
    private void addCitationNavigationToModel(ResolvedCitation citation, Model model) {
        // Neighbours are searched among unconfirmed citations only, relative to the current one.
        model.addAttribute(CITATION_NEXT_MODEL_ATTR, 
                citationsRepository.findNextUnconfirmed(citation));
        model.addAttribute(CITATION_PREVIOUS_MODEL_ATTR, 
                citationsRepository.findPreviousUnconfirmed(citation));
    }
    
    private ResolvedCitation addCitationDetailsToModel(String citationId, Model model) {
        ResolvedCitation citation;
        
        try {
            // The store's ObjectNotFoundException is translated into the web layer's
            // ResourceNotFoundException, which carries the id in its message.
            citation = citationsRepository.getById(citationId);
        } catch(ObjectNotFoundException e) {
            throw new ResourceNotFoundException("citation [" + citationId +"] not found");
        }
        
        // CitationsUtil turns the citation into proposal view objects; the view reads them through
        // getTargetProposals.
        CitationVO citationVO = new CitationVO(citation).withProposals(citationsUtil);
        
        model.addAttribute(CITATION_MODEL_ATTR, citationVO);
        
        return citation;
    }
    
    @RequestMapping(value = "/citation/admin/details/{citationId}", method=RequestMethod.GET)
    public String setupReportCitationTarget(@PathVariable("citationId") String citationId) {
        
        // Every view of the details page sets the checked flag to true, even when the admin leaves
        // without submitting.
        citationsRepository.citationChecked(citationId, true);
        
        return "/citation/admin/details";
    }
    
    
    @RequestMapping(value = "/citation/admin/details/{citationId}", method=RequestMethod.POST)
    public Object submitCitationTargetProposal(@PathVariable("citationId") String citationId,
                                               @RequestParam("solutionArticleId") String solutionId, Model model) {
        logger.info("Admin. Selected solution article id: {} for resolved citation with id: {}", solutionId, citationId);
        
        // StringUtils.isEmpty is true for both null and "", so an empty selection means "no
        // solution", and the citation is deleted rather than confirmed.
        if (StringUtils.isEmpty(solutionId)) {
            citationsRepository.remove(citationId);
            
            notificationService.publishLocalizedNotification(NotificationLevel.INFO, MESSAGE_CITATION_REMOVED);
        } else {
            Article targetArticle;
            
            try {
                targetArticle = articlesRepository.getById(solutionId);
            } catch(ObjectNotFoundException e) {
                // An unknown article id aborts the request before the citation is changed.
                throw new ResourceNotFoundException("article [" + solutionId +"] not found");
            }
            
            // The target is stored as an ArticleDescription built from the loaded article, not as
            // the bare id.
            citationsRepository.confirmCitationTarget(citationId, new ArticleDescription(targetArticle));
            
            notificationService.publishLocalizedNotification(NotificationLevel.INFO, MESSAGE_CITATION_SAVED);
        }
        
        // Clears the attributes prepared by setupCitationDetailsModel so they are not carried into
        // the redirect.
        model.asMap().clear();
        
        return redirectUtils.redirectView("/citation/admin/list");
    }
    
}
