/*
 * Shows a journal issue and removes one. Before either handler runs, Spring calls
 * setupJournalIssue with the issue id from the path. Both the GET browse and the POST remove
 * therefore receive an issue already loaded from the repository. Both PreAuthorize checks, read
 * for browsing and write for removal, are evaluated against it. Removal deletes the issue, warns
 * if the journal had been approved, posts an info notification and redirects to the issue's
 * journal.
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
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

@Controller
public class JournalIssueBrowseController {
    
    /**
     * Message key for the localized info notification published after a removal.
     */
    public static final String MSG_JOURNAL_ISSUE_REMOVED = "msg.journalIssue.removed";
    
    private static final String ML_ISSUE = "issue";
    private static final String ML_JOURNAL_ISSUE_ARTICLES_COUNT = "journal_issue_articles_count";
    
    @Autowired
    private IssueRepository issueRepository;
    @Autowired
    private ArticleRepository articleRepository;
    @Autowired
    private NotificationService notificationService;
    @Autowired
    private ControllerUtils controllerUtils;
    @Autowired
    private RedirectUtils redirectUtils;
    
    /**
     * Loads journal issue object and sets it to the model.
     * 
     * @param model
     * @return journal issue
     */
    @ModelAttribute(ML_ISSUE)
    public JournalIssue setupJournalIssue(Model model, @PathVariable String issueId) {
        try {
            return issueRepository.getById(issueId, true);
        } catch(ObjectNotFoundException e) {
            // Turns the store's not-found exception into the web layer's
            // ResourceNotFoundException. An unknown id therefore fails both handlers before any
            // permission check or removal.
            throw new ResourceNotFoundException("journal issue [" + issueId + "] not found");
        }
    }
    
    @RequestMapping(value = "/browse/issue/{issueId}", method = RequestMethod.GET)
    @PreAuthorize("@pciPermissionManager.hasPermission(#issue, read, #model)")
    public String browseIssue(Model model,
            @ModelAttribute(ML_ISSUE) JournalIssue issue,
            HttpServletResponse response) {

        // The issue page's count covers complete articles only.
        model.addAttribute(ML_JOURNAL_ISSUE_ARTICLES_COUNT, articleRepository.countCompleteArticles(issue));

        return "/browse/issueBrowse";
    }
    
    @RequestMapping(value = "/remove/issue/{issueId}", method = RequestMethod.POST)
    @PreAuthorize("@pciPermissionManager.hasPermission(#issue, write, #model)")
    public RedirectView removeIssue( Model model,
            @ModelAttribute(ML_ISSUE) JournalIssue issue,
            HttpServletResponse response ){
        
        // Journal id and approval state are read before the issue is removed, because the redirect
        // and the approval warning both need them afterwards.
        String journalId = issue.getJournal().getId();
        boolean journalWasApproved = issue.getJournal().isApproved();
        
        issueRepository.remove(issue);
        
        // The approval warning is issued only when the journal was approved at the moment of
        // removal.
        if( journalWasApproved ) {
            controllerUtils.notifyJournalApprovalRemoved();
        }
        
        notificationService.publishLocalizedNotification(NotificationLevel.INFO, MSG_JOURNAL_ISSUE_REMOVED);
        return redirectUtils.redirectViewToJournal(journalId);
    }
}
