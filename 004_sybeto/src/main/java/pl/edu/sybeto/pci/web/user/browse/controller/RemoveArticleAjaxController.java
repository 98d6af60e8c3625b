/*
 * Removes an article on an AJAX POST and answers with a JSON array of localized messages. The
 * article is loaded, WRITE permission is checked through the permission manager, and the journal's
 * approval state is read before the article is removed. Messages are resolved through the
 * MessageSource in the current request's locale. Failures stop with a status and no body: 404 for
 * an unknown article, and 401 when permission is refused or an access exception is thrown.
 */
package pl.edu.sybeto.pci.web.user.browse.controller;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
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
import pl.edu.sybeto.pci.web.user.common.CommonMessages;

@Controller
public class RemoveArticleAjaxController {

    public static final String MSG_ARTICLE_REMOVED = "msg.journalIssue.article.removed";

    Logger logger = LoggerFactory.getLogger(RemoveArticleAjaxController.class);

    @Autowired
    private ArticleRepository articleRepository;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private PciPermissionManager permissionManager;

    @RequestMapping(value = "/article/remove/{id}", method = RequestMethod.POST)
    public void removeArticleHandler(@PathVariable("id") String id, HttpServletResponse response) throws IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        // Messages are collected in order: the approval-removed message first, if there is one,
        // then the article-removed message.
        List<String> notifications = new ArrayList<>();
        try {
            Article article = articleRepository.getById(id);
            if( !permissionManager.hasPermission(article, Permission.WRITE)) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            // Read before removal so the warning reflects the journal's state before the article
            // was deleted.
            boolean journalWasApproved = article.getJournalIssue().getJournal().isApproved();
            articleRepository.remove(article);
            if( journalWasApproved ) {
                notifications.add(messageSource.getMessage(CommonMessages.MSG_JOURNAL_APPROVAL_REMOVED, null, LocaleContextHolder.getLocale()));
            }
        } catch(ObjectNotFoundException e) {
            logger.error("article [" + id + "] not found");
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        } catch(AccessDeniedException accessExcp) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        
        // Added only on the success path, so a successful call always returns at least one
        // message.
        notifications.add(messageSource.getMessage(MSG_ARTICLE_REMOVED, null, LocaleContextHolder.getLocale()));
        
        Gson gson = new Gson();
        // For an article in an approved journal this gives a two-element array, approval-removed
        // text then article-removed text; otherwise it gives one element.
        String jsonString = gson.toJson(notifications);
        response.getWriter().print(jsonString);
        response.getWriter().close();
        response.setStatus(HttpServletResponse.SC_OK);
    }
}
