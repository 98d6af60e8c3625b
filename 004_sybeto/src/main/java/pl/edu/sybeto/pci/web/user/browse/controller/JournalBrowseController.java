/*
 * Renders the browse page of one journal. Spring calls setupJournal before the handler; it asks
 * the issues arranger for the journal by the path id, passes it the model too, and stores the
 * returned journal as the journal attribute. The PreAuthorize read check is then evaluated against
 * that attribute. Only after it passes does browseJournal add a complete-article count and a
 * could-be-approved flag.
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

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.web.user.common.JournalIssuesArranger;

@Controller
public class JournalBrowseController {

    private static final String ML_JOURNAL = "journal";
    private static final String ML_JOURNAL_ARTICLES_COUNT = "journal_articles_count";
    private static final String ML_JOURNAL_COULD_BE_APPROVED = "journal_could_be_approved";

    /**
     * The field is an ArticleRepository despite its name, and both counts below go through it.
     */
    @Autowired
    private ArticleRepository journalRepository;

    @Autowired
    private JournalIssuesArranger journalIssuesArranger;

    @ModelAttribute(ML_JOURNAL)
    public Journal setupJournal(Model model, @PathVariable String journalId) {
        return journalIssuesArranger.groupByYearAndCountArticlesForIssues(journalId, model);
    }

    @RequestMapping(value = "/browse/journal/{journalId}", method = RequestMethod.GET)
    @PreAuthorize("@pciPermissionManager.hasPermission(#journal, read, #model)")
    public String browseJournal(Model model, @ModelAttribute(ML_JOURNAL) Journal journal,
            HttpServletResponse response) {
        model.addAttribute(ML_JOURNAL_ARTICLES_COUNT, journalRepository.countCompleteArticles(journal));
        // True only when the journal has no draft articles: 0 drafts gives true, 1 gives false.
        model.addAttribute(ML_JOURNAL_COULD_BE_APPROVED, journalRepository.countDraftArticles(journal) == 0);
        return "/browse/journalBrowse";
    }

}
