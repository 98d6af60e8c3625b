/*
 * Answers an AJAX GET with whether the journal that owns a given article is approved, written as a
 * JSON string. The article is loaded through the repository and the caller's WRITE permission on
 * it is checked through the permission manager. Only then is the article's issue followed to its
 * journal. A refused check, whether returned as false or thrown as an exception, ends with status
 * 401 and no body. A missing article is only logged and gets the same body as an unapproved
 * journal.
 */
package pl.edu.sybeto.pci.web.user.action.search;

import com.google.gson.Gson;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.users.Permission;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.security.permission.PciPermissionManager;

/**
 * Tells (as JSON) whether the journal of the given article is approved.
 */
@Controller
public class CheckJournalApprovedAjaxController {
    
    Logger logger = LoggerFactory.getLogger(CheckJournalApprovedAjaxController.class);
    
    @Autowired
    private ArticleRepository articleRepository;
    
    @Autowired
    private PciPermissionManager permissionManager;
    
    @RequestMapping(value="/article/journal/approved/{id}", method=RequestMethod.GET)
    public void isJournalApproved(@PathVariable("id") String id, HttpServletResponse response) throws IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        String result = "false";
        try {
            Article article = articleRepository.getById(id);
            // Permission is checked before the journal is read, so a caller without WRITE learns
            // nothing about its approval.
            if (!permissionManager.hasPermission(article, Permission.WRITE)) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            if (article.getJournalIssue().getJournal().isApproved()) {
                result = "true";
            }
        } catch(ObjectNotFoundException e) {
            logger.error("article [" + id + "] not found");
        } catch(AccessDeniedException accessExcp) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        Gson gson = new Gson();
        // Gson serializes the String as a quoted JSON string, so the body is "true" or "false" in
        // quotes, not a JSON boolean.
        String jsonString = gson.toJson(result);
        response.getWriter().print(jsonString);
        response.getWriter().close();
        response.setStatus(HttpServletResponse.SC_OK);
    }
}
