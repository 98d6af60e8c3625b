/*
 * JSON endpoint that describes the article a user selected as a citation target. A result map
 * starts with an empty "error" entry. getArticleDescription fills that entry and returns null when
 * the article is missing or access is denied. When the article is found, a self-citation check may
 * set the error, yet the bibliographic fields are still added. Problems are never signalled as
 * HTTP errors: the client always receives the JSON map and must read the "error" key.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.repository.ArticleRepository;

@Controller
public class ArticleDescriptionAjaxController {
	/**
	 * Key of the localized error message in the JSON result; an empty value means no problem was
	 * found.
	 */
	public static final String ERROR_MSG_KEY = "error";
	
    Logger logger = LoggerFactory.getLogger(ArticleDescriptionAjaxController.class);
        
    @Autowired
    private ArticleRepository articleRepository;

    @Autowired
    private MessageSource messageSource;
    
    /**
     * Message key used both for a missing article and for an article the user may not access.
     */
    private static final String ARTICLE_NOT_FOUND_MSG = "citation.report.article.notFound";
    
    private static final String ARTICLE_SELF_CITATION_MSG = "citation.report.article.selfCitationNotAllowed";

    
    @RequestMapping(value = "/citation/articleDescription", method = RequestMethod.GET)
    public void getArticleDescriptionHandler(@RequestParam("selectedArticleId") String articleId,
    		                                 @RequestParam("citationArticleId") String citationArticleId,
    		                                 HttpServletResponse response) throws IOException {
    	// Content type and encoding are set before the writer is obtained, so the JSON goes out as
    	// UTF-8.
    	response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		
		Map<String, Object> result = new HashMap<String, Object>();
        // Starting with an empty error lets the client test for emptiness, and
        // verifyOneselfCitation relies on this starting value.
        result.put(ERROR_MSG_KEY, "");
        
        ArticleDescription articleDescription = getArticleDescription(articleId, result);
    	
        if (articleDescription!=null) {
        	// A self-citation error does not stop the description from being returned alongside
        	// it.
        	verifyOneselfCitation(articleId, citationArticleId, result);
        	
        	result.put("contributors", articleDescription.getContributorsFullNames());
            result.put("articleTitle", articleDescription.getArticleTitle());
            result.put("journalTitle", articleDescription.getJournalTitle());
            result.put("issueYear", articleDescription.getIssueYear());
            result.put("issueVolume", articleDescription.getIssueVolume());
            result.put("issueNumber", articleDescription.getIssueNumber());
            result.put("articlePages", articleDescription.getArticlePages());
        } 
		// Gson serializes the map into one JSON object whose keys are the strings put above.
		Gson gson = new Gson();
        String jsonString = gson.toJson(result);
        response.getWriter().print(jsonString);
        response.getWriter().close();
        response.setStatus(200);
    }
    
	private void verifyOneselfCitation(String articleId, String citationArticleId, Map<String, Object> result) {
		// Runs only when no earlier error was recorded; StringUtils.equals is null-safe. For
		// example, selectedArticleId "a1" with citationArticleId "a1" sets the self-citation
		// message.
		if (StringUtils.isEmpty((String)result.get(ERROR_MSG_KEY)) &&
			StringUtils.equals(articleId, citationArticleId)) {
			
    		logger.error("article [" + articleId + "] cannot cite itself");
    		setErrorMsg(ARTICLE_SELF_CITATION_MSG, result);
    	}
	}

    private ArticleDescription getArticleDescription(String articleId,
			Map<String, Object> result) {

    	ArticleDescription articleDescription = null;

		try {
			// A missing article and a refused access both leave articleDescription null, which
			// makes the caller skip the description fields.
			Article article = articleRepository.getById(articleId);
			articleDescription = new ArticleDescription(article);
		} catch(ObjectNotFoundException e) {
    		logger.error("article [" + articleId +"] not found", e);
    		setErrorMsg(ARTICLE_NOT_FOUND_MSG, result);
    	} catch(AccessDeniedException e) {
    		logger.error("no permission for article ["+ articleId + "] to be set as citation target", e);
    		setErrorMsg(ARTICLE_NOT_FOUND_MSG, result);
        }
		
		return articleDescription;
	}

	private void setErrorMsg(String errorCode, Map<String, Object> result) {
		// The key is resolved in the current request's locale; a null key stores an empty error
		// instead of calling the MessageSource.
		String error = (errorCode!=null)?messageSource.getMessage(errorCode, null, LocaleContextHolder.getLocale()):"";
		result.put(ERROR_MSG_KEY, error);
	}

}
