/*
 * Lets a user propose which article a given reference of a source article cites. For every request
 * with articleId and citationIndex, the @ModelAttribute method runs first. It loads the article,
 * parses the index and stores next and previous indexes, then adds the numbered reference text; an
 * unknown article, a non-numeric index or an out-of-range index becomes ResourceNotFoundException.
 * GET only renders the form. POST stores a proposal under the current user's name, publishes a
 * notification, clears the model and redirects back to the same report page.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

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
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.util.ListIndex;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.CitationsRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

@Controller
public class ReportCitationTargetController {

    private static final Logger logger = LoggerFactory.getLogger(ReportCitationTargetController.class);
    
    @Autowired
    private UserContextHolder userContextHolder;
    
    @Autowired
    private ArticleRepository articleRepository;
    
    @Autowired
    private CitationsRepository citationRepository;
    
    @Autowired
    private NotificationService notificationService;
    
    @Autowired
    private RedirectUtils redirectUtils;
    
    /**
     * Model attribute names read by the report view; next and previous hold the indexes returned
     * by ListIndex.
     */
    private static final String ARTICLE_DESCRIPTION_MODEL_ATTR = "articleDescription";
    
    private static final String CITATION_TEXT_MODEL_ATTR = "citationText";
    
    private static final String CITATION_NEXT_MODEL_ATTR = "citationNext";
    
    private static final String CITATION_PREVIOUS_MODEL_ATTR = "citationPrevious";
    
    
    
    /**
     * Message key published after a proposal is stored.
     */
    private static final String MESSAGE_CITATION_REPORTED = "msg.citation.target.reported";
    
    /**
     * Spring runs this before both handlers, so a bad article id or index is rejected before the
     * POST handler stores anything.
     */
    @ModelAttribute
    public void setupCitationReportModel(@PathVariable("articleId") String articleId,
                                         @PathVariable("citationIndex") String citationIndex, Model model) {
        // The order is fixed: the article must be loaded first, and the index must be parsed
        // before the reference text can be looked up.
        Article article = addArticleDescriptionToModel(articleId, model);
        
        int citationIndexNum = addCitationNavigationToModel(article, citationIndex, model);
        
        addCitationTextToModel(article, citationIndexNum, model);
    }
    
    private int addCitationNavigationToModel(Article article, String citationIndex, Model model) {
        int citationIndexNum;
        
        try {
            // A non-numeric index such as "x" is reported as a missing citation rather than as a
            // number format error.
            citationIndexNum = Integer.valueOf(citationIndex);
        } catch(NumberFormatException e) {
            throw new ResourceNotFoundException("article [" + article.getId() 
                    + "] has no citation with index [" + citationIndex +"]");
        }
        
        // Neighbours are computed over the article's reference list from the parsed index; this
        // happens before the index is checked against the list size.
        model.addAttribute(CITATION_NEXT_MODEL_ATTR, ListIndex.nextIndex(article.getReferences(), citationIndexNum));
        model.addAttribute(CITATION_PREVIOUS_MODEL_ATTR, ListIndex.previousIndex(article.getReferences(), citationIndexNum));
        
        return citationIndexNum;
    }

    
    
    private Article addArticleDescriptionToModel(String articleId, Model model) {
        Article article;
        
        try {
            article = articleRepository.getById(articleId);
        } catch(ObjectNotFoundException e) {
            throw new ResourceNotFoundException("article [" + articleId +"] not found");
        } 
        
        ArticleDescription articleDescription = new ArticleDescription(article);
        
        model.addAttribute(ARTICLE_DESCRIPTION_MODEL_ATTR, articleDescription);
        
        return article;
    }
    
    private void addCitationTextToModel(Article article, int citationIndexNum, Model model) {
        String indexedCitationText;
        
        try {
            // The reference at the zero-based index is shown one-based: index 2 gives "3. "
            // followed by that reference's text.
            indexedCitationText = (citationIndexNum+1) +". "
                    + ((Reference) article.getReferences().get(citationIndexNum)).getRefText();
            
            model.addAttribute(CITATION_TEXT_MODEL_ATTR, indexedCitationText);
        } catch(IndexOutOfBoundsException e) {
            throw new ResourceNotFoundException("article [" + article.getId() 
                    + "] has no citation with index [" + citationIndexNum +"]");
        }
    }
    
    
    @RequestMapping(value = "/citation/report/target/{articleId}/{citationIndex}", method=RequestMethod.GET)
    public String setupReportCitationTarget() {

        
        // Everything the form needs was put into the model by setupCitationReportModel.
        return "/citation/report/target";
    }
    
    
    @RequestMapping(value = "/citation/report/target/{articleId}/{citationIndex}", method=RequestMethod.POST)
    public Object submitCitationTarget(@PathVariable("articleId") String articleId,
                                    @PathVariable("citationIndex") int citationIndex,
                                    @RequestParam("selectedArticleId") String targetArticleId, Model model) {
        logger.info("Reported citation proposal - source:{} index:{} target:{}",
                articleId, citationIndex, targetArticleId);
        
        
        // Requires a logged-in user, whose full name is recorded as the author of the proposal.
        AbstractPciUser user = userContextHolder.getCurrentUser();
        
        CitationNotification notification = CitationNotification.proposal(user.getFullName(), targetArticleId);
        
        // The proposal is keyed by source article id and reference index, not by a stored citation
        // id.
        citationRepository.addProposalToCitation(notification, articleId, citationIndex);
        
        notificationService.publishLocalizedNotification(NotificationLevel.INFO, MESSAGE_CITATION_REPORTED);
        
        // Clears the attributes prepared by setupCitationReportModel so they are not carried into
        // the redirect.
        model.asMap().clear();
        
        // Redirects back to the same reference, where the published notification can be shown.
        return redirectUtils.redirectViewToCitationTargetReport(articleId, citationIndex);
    }
    
    
    
    
}
