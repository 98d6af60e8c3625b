/*
 * Lets a user approve a journal in two steps: a GET shows a confirmation form, and a POST with
 * confirmed=true marks the journal approved, saves it and redirects to the journal page with an
 * info notification. Before either handler runs, setupJournal loads the journal from the path id
 * and exposes it as the model attribute that the handlers and the permission expression use. Both
 * handlers call verifyNoDrafts first, and a journal that is already approved or still has draft
 * articles is redirected back with an error notification.
 */
package pl.edu.sybeto.pci.web.user.action.journal;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.View;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

/**
 * Controller approving a journal.
 * 
 */
@Controller
public class JournalApproveController {

    Logger logger = LoggerFactory.getLogger(JournalApproveController.class);

    public static final String MSG_JOURNAL_APPROVED = "msg.journal.approved";
    public static final String MSG_JOURNAL_ERROR_OUTLINES_EXISTS = "msg.journal.approve.error.outlines.exists";
    public static final String MSG_JOURNAL_ALREADY_APPROVED = "msg.journal.approve.error.already.approved";
    public static final String RQ_CONFIRMED = "confirmed";
    public static final String ML_ERROR_FLAG = "error";

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private ArticleRepository articleRepository;

    @Autowired
    private NotificationService notificationService;

    @Autowired
    private RedirectUtils redirectUtils;

    /**
     * Runs before every handler in this controller; a journal that cannot be found becomes a
     * ResourceNotFoundException instead of reaching the handlers as null.
     */
    @ModelAttribute
    public Journal setupJournal(Model model, @PathVariable String journalId) {
        try {
            Journal journal = journalRepository.getById(journalId, false);
            return journal;
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("journal [" + journalId + "] not found");
        }
    }

    /**
     * Displays form for confirming journal approval.
     */
    @RequestMapping(value = "/journal/approve/{journalId}", method = RequestMethod.GET)
    @PreAuthorize("@pciPermissionManager.hasPermission(#journal, write, #model)")
    public Object setupApproveJournal(Model model, @ModelAttribute Journal journal, HttpServletRequest request) {
        // A null view means approval may go ahead, so the form view name is returned; otherwise
        // the redirect is returned.
        View errorView = verifyNoDrafts(journal, request);
        return errorView == null ? "/journal/approve" : errorView;
    }

    /**
     * Confirms journal approval. Redirects to the journal details controller.
     */
    @RequestMapping(value = "/journal/approve/{journalId}", method = RequestMethod.POST)
    @PreAuthorize("@pciPermissionManager.hasPermission(#journal, write, #model)")
    public Object approveJournal(Model model, @ModelAttribute Journal journal, HttpServletRequest request) {
        // Checked again on POST because the journal may have been approved or gained drafts since
        // the form was shown, or the POST may be sent without the GET.
        View errorView = verifyNoDrafts(journal, request);
        if (errorView != null) {
            return errorView;
        }

        // verify confirmation
        boolean confirmed = ServletRequestUtils.getBooleanParameter(request, RQ_CONFIRMED, false);
        // A missing or false "confirmed" parameter re-renders the form with the error flag set
        // instead of approving.
        if (!confirmed) {
            model.addAttribute(ML_ERROR_FLAG, true);
            return "/journal/approve";
        }
        // confirmation ok, lets mark the journal as approved
        journal.setApproved(true);
        journalRepository.save(journal);

        notificationService.publishLocalizedNotification(NotificationLevel.INFO, MSG_JOURNAL_APPROVED);
        return redirectUtils.redirectViewToJournal(journal.getId());
    }

    /**
     * The already-approved case is checked first, so an approved journal with drafts gets only the
     * already-approved message. Returns null when approval is possible, or a redirect to the
     * journal otherwise.
     */
    private View verifyNoDrafts(Journal journal, HttpServletRequest request) {
        boolean approvalPossible = false;
        if (journal.isApproved()) {
            notificationService.publishLocalizedNotification(NotificationLevel.ERROR, MSG_JOURNAL_ALREADY_APPROVED);
        } else if (articleRepository.countDraftArticles(journal) > 0) {
            notificationService.publishLocalizedNotification(NotificationLevel.ERROR, MSG_JOURNAL_ERROR_OUTLINES_EXISTS);
        } else {
            approvalPossible = true;
        }
        return approvalPossible ? null : redirectUtils.redirectViewToJournal(journal.getId());
    }

}
