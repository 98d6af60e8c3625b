/*
 * Serves the article page: before the handler runs, the model-attribute method loads the article
 * named by the URL id from the journal repository and turns a missing article into a not-found
 * error. The GET handler receives that same article, which is passed to the permission check
 * first. It then adds the article's journal and ordering information to the model and returns the
 * view name.
 */
package pl.edu.sybeto.pci.web.user.browse.controller;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;

/**
 * Controller for article page
 *
 *
 */
@Controller()
public class ArticleBrowseController {

    private static final String ARTICLE_MODEL_ATTR = "article";
    private static final String ARTICLE_ORDER_MODEL_ATTR = "articleOrder";
    
    @Autowired
    private JournalRepository journalRepository;

    /**
     * Spring calls this before every handler in this controller, so each mapping here must supply
     * an id path variable.
     */
    @ModelAttribute(ARTICLE_MODEL_ATTR)
    public Article setupArticle(@PathVariable String id) {
        
    	try
    	{
        	return journalRepository.getArticleById(id);
    	}
    	catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("article [" + id + "] not found");
        }
    }
    
    /**
     * Handler for showing article published on journal
     * @param model
     * @param article - user panel page for article on journal
     * @return
     */
    @PreAuthorize("@pciPermissionManager.hasPermission(#article, read, #model)")
    @RequestMapping(value = "/browse/article/{id}", method = RequestMethod.GET)
    public String browseArticle(Model model, @ModelAttribute(ARTICLE_MODEL_ATTR) Article article, HttpServletResponse response) {

        model.addAttribute("journal", article.getJournalIssue().getJournal());
        // The repository derives the order information from the loaded article itself, not from
        // the raw id.
        model.addAttribute(ARTICLE_ORDER_MODEL_ATTR, journalRepository.getArticleOrderInfo(article));
        
        return "/browse/articleBrowse";
    }

}
