/*
 * Serves the add and edit pages for journal issues and saves the submitted forms. Before every
 * handler, Spring calls the two @ModelAttribute methods: one puts the default hierarchy type and
 * the year range into the model, and the other binds the form either to a stored issue (when
 * journalIssueId is present) or to a new issue of the journal named by journalId. The GET handlers
 * set the hierarchy type shown on the form. Both POST handlers share saveJournalIssue, which
 * validates, strips the fields the chosen type does not use, inserts or updates, remembers the
 * type as a user property and redirects to the issue.
 */
package pl.edu.sybeto.pci.web.user.action.journalissue;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.JournalIssue.HierarchyStyle;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.web.user.action.article.validator.JournalIssueValidator;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;
import pl.edu.sybeto.pci.web.user.common.RequestToModelParamsWriter;
import pl.edu.sybeto.pci.web.user.common.UserPropertiesManager;
import pl.edu.sybeto.pci.web.user.common.UserPropertyName;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

/**
 * Controller to manage journal issues.
 *
 */
@Controller
public class JournalIssueController {

    private static final Logger logger = LoggerFactory.getLogger(JournalIssueController.class);

    @Autowired
    private IssueRepository issueRepository;

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private NotificationService notificationService;

    @Autowired
    private JournalIssueValidator jiValidator;

    @Autowired
    private ControllerUtils controllerUtils;

    @Autowired
    RedirectUtils redirectUtils;

    @Autowired
    UserPropertiesManager userPropertiesManager;

    private static final String MSG_JOURNAL_ISSUE_SAVED = "msg.journalIssue.saved";

    private static final String ML_JOURNAL_ISSUE = "journalIssue"; // Model



    private static final String ML_YEAR_FIRST = "jiFirstYear";
    private static final String ML_YEAR_LAST = "jiLastYear";

    private static final String PARAM_JOURNAL_ID = "journalId";
    private static final String PARAM_JOURNAL_ISSUE_ID = "journalIssueId";
    private static final String PARAM_JOURNAL_ISSUE_TYPE = "journalIssueType";


    /**
     * Runs before every handler of this controller, with VOLUME_ISSUE as the journalIssueType
     * fallback, which the GET handlers later overwrite. The year range runs from the fixed 1945 to
     * the current year read from the system clock.
     */
    @ModelAttribute
    public void setupConstData(HttpServletRequest request, Model model) {
        logger.info("setup journal issue page");
        RequestToModelParamsWriter paramsWriter = new RequestToModelParamsWriter(request, model);
        paramsWriter.fetchFromRqAndWriteToModel(PARAM_JOURNAL_ISSUE_TYPE, JournalIssue.HierarchyStyle.VOLUME_ISSUE.name());

        model.addAttribute(ML_YEAR_FIRST, 1945);
        model.addAttribute(ML_YEAR_LAST, new LocalDate().getYear());
    }

    /**
     * Chooses the object the form binds to: an empty journalIssueId means a new issue attached to
     * the journal given by journalId, and otherwise the stored issue is loaded. If either lookup
     * fails, ResourceNotFoundException is thrown and the request ends before any handler runs.
     */
    @ModelAttribute(ML_JOURNAL_ISSUE)
    public JournalIssue setupJournalIssueForBinding(HttpServletRequest request, Model model) throws ServletRequestBindingException {
        RequestToModelParamsWriter paramsWriter = new RequestToModelParamsWriter(request, model);
        String reqJIssueId = paramsWriter.fetchFromRqAndWriteToModel(PARAM_JOURNAL_ISSUE_ID, "");
        JournalIssue journalIssue;
        if(StringUtils.isEmpty(reqJIssueId)) {
            String reqJournalId = paramsWriter.fetchFromRqAndWriteToModel(PARAM_JOURNAL_ID, "");
            journalIssue = createJournalIssueForRequestedJournal(reqJournalId);
        } else {
            journalIssue = fetchRequestedJournalIssue(reqJIssueId);
            // For an existing issue the request may lack journalId, so the model takes it from the
            // loaded issue's journal.
            model.addAttribute(PARAM_JOURNAL_ID, journalIssue.getJournal().getId());
        }
        return journalIssue;
    }

    /**
     * The type preselected on the add form is whatever the user last saved, stored by
     * saveJournalIssue as the ISSUE_HIERARCHY_STYLE property.
     */
    @RequestMapping(value = "/journalIssue/add", method = RequestMethod.GET)
    @PreAuthorize("@pciPermissionManager.hasPermission(#journalIssue, write, #model)")
    public String setupAddJournalIssueHandler(@ModelAttribute(ML_JOURNAL_ISSUE) JournalIssue journalIssue, Model model, HttpServletRequest request) throws ServletRequestBindingException {
        model.addAttribute(PARAM_JOURNAL_ISSUE_TYPE, userPropertiesManager.getProperty(UserPropertyName.ISSUE_HIERARCHY_STYLE));
        return "/journalIssue/add";
    }

    @RequestMapping(value = "/journalIssue/edit", method = RequestMethod.GET)
    @PreAuthorize("@pciPermissionManager.hasPermission(#journalIssue, write, #model)")
    public String setupEditJournalIssueHandler(@ModelAttribute(ML_JOURNAL_ISSUE) JournalIssue journalIssue, Model model){
        // Editing shows the issue's own hierarchy style rather than the user's last choice.
        model.addAttribute(PARAM_JOURNAL_ISSUE_TYPE, journalIssue.getHierarchyStyle());
        return "/journalIssue/edit";
    }

    /**
     * The add and edit POSTs differ only in the view returned when validation fails.
     */
    @RequestMapping(value = "/journalIssue/add", method = RequestMethod.POST)
    @PreAuthorize("@pciPermissionManager.hasPermission(#journalIssue, write, #model)")
    public Object savedJournalIssueOnAddHandler(@ModelAttribute(ML_JOURNAL_ISSUE) @Valid JournalIssue journalIssue,
                                         BindingResult result, Model model, HttpServletRequest request) {
        return saveJournalIssue(journalIssue, result, model, request, "/journalIssue/add");
    }

    @RequestMapping(value = "/journalIssue/edit", method = RequestMethod.POST)
    @PreAuthorize("@pciPermissionManager.hasPermission(#journalIssue, write, #model)")
    public Object saveJournalIssueOnEditHandler(@ModelAttribute(ML_JOURNAL_ISSUE) @Valid JournalIssue journalIssue,
                                        BindingResult result, Model model, HttpServletRequest request){
        return saveJournalIssue(journalIssue, result, model, request, "/journalIssue/edit");
    }

    /**
     * Loads by id with false as the second repository argument and turns a missing object into
     * ResourceNotFoundException naming the id.
     */
    private JournalIssue fetchRequestedJournalIssue(String reqJIssueId) {
        try {
            JournalIssue journalIssue = issueRepository.getById(reqJIssueId, false);
            return journalIssue;
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("journal issue [" + reqJIssueId + "] not found");
        }
    }

    /**
     * The new issue is built around the loaded journal, so a POST to /journalIssue/add saves an
     * issue that is already linked to it.
     */
    private JournalIssue createJournalIssueForRequestedJournal(String reqJournalId) {
        try {
            Journal journal = journalRepository.getById(reqJournalId, false);
            JournalIssue journalIssue = new JournalIssue(journal);
            return journalIssue;
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("journal [" + reqJournalId + "] not found");
        }
    }

    /**
     * Returns either the view name string (on errors, leaving the bound data and messages in the
     * model) or the redirect object, hence the Object return type.
     */
    private Object saveJournalIssue(JournalIssue journalIssue, BindingResult result, Model model, HttpServletRequest request, String returnView) {
        // Errors from the general validator and from the type and uniqueness checks accumulate in
        // the same BindingResult before any of them is tested, so the form shows them all at once.
        jiValidator.validate(journalIssue,result);
        validateJournalIssueForView(journalIssue,result, model, request);
        if (result.hasErrors()) {
            logger.warn("JournalIssue has Errors");
            return returnView;
        }

        // Fields are cleared only after validation passes and before saving, so the stored issue
        // matches the selected type.
        String journalIssueType = applyIssueSelectedType(journalIssue, request);

        saveOrUpdateJournalIssue(journalIssue,request);

        // Stored only on a successful save; the add form reads it back as its default type.
        userPropertiesManager.setProperty(UserPropertyName.ISSUE_HIERARCHY_STYLE, journalIssueType);

        notificationService.publishLocalizedNotification(NotificationLevel.INFO, MSG_JOURNAL_ISSUE_SAVED);

        // Clearing the model drops the issue, the ids and the year bounds that the setup methods
        // added, before the redirect is returned.
        model.asMap().clear();
        return redirectUtils.redirectViewToJournalIssue(journalIssue.getId());
    }

    /**
     * Apply user selected {@link JournalIssue.HierarchyStyle type}.
     * If <code>JournalIssue.HierarchyStyle == YEAR | NUMBER</code> removes information about volume. If
     * <code>JournalIssue.HierarchyStyle == YEAR | VOLUME</code> removes information about number.
     *  @param journalIssue
     *            validated {@link JournalIssue object}
     * @param request
 *            HTTP request
     */
    private String applyIssueSelectedType(JournalIssue journalIssue, HttpServletRequest request) {
        // For example, YEAR clears both volume and number, NUMBER clears only volume, VOLUME
        // clears only number, and VOLUME_ISSUE, which is also used when the parameter is absent,
        // keeps both. A value that is not a HierarchyStyle constant makes valueOf throw
        // IllegalArgumentException.
        String journalIssueType = ServletRequestUtils.getStringParameter(request, PARAM_JOURNAL_ISSUE_TYPE, HierarchyStyle.VOLUME_ISSUE.name());
        if(Arrays.asList(HierarchyStyle.YEAR, HierarchyStyle.NUMBER).contains(HierarchyStyle.valueOf(journalIssueType))) {
            journalIssue.setVolume(null);
        }
        if(Arrays.asList(HierarchyStyle.YEAR, HierarchyStyle.VOLUME).contains(HierarchyStyle.valueOf(journalIssueType))) {
            journalIssue.setNumber(null);
        }
        return journalIssueType;
    }


    /**
     * Validate whole user {@link JournalIssue Journal Issue} object in order to properly show error messages in relation
     * to the selected {@link JournalIssue.HierarchyStyle hierarchy style}.
     *
     * @param journalIssue
     *            {@link JournalIssue translated} user {@link JournalIssue Journal Issue}
     * @param result
     *            errors result of errors
     * @param model
     *            request HTTP model
     * @param request
     *            HTTP request
     */
    private void validateJournalIssueForView(JournalIssue journalIssue, BindingResult result, Model model, HttpServletRequest request) {
        // Whether the issue is new comes from the request's journalIssueId rather than from the
        // bound object, the same test that setupJournalIssueForBinding and
        // saveOrUpdateJournalIssue use.
        boolean newJI = StringUtils.isEmpty(ServletRequestUtils.getStringParameter(request, PARAM_JOURNAL_ISSUE_ID, ""));
        String jiType = ServletRequestUtils.getStringParameter(request, PARAM_JOURNAL_ISSUE_TYPE, HierarchyStyle.VOLUME_ISSUE.name());

        jiValidator.validateJournalIssueWithType(journalIssue, HierarchyStyle.valueOf(jiType), result);
        // The second argument is true when an existing issue is being edited.
        jiValidator.validateJournalIssueUnique(journalIssue, !newJI, result);
    }

    /**
     * Inserts a new journal issue or updates an existing one, depending on whether the request carries an issue id.
     *
     * @param journalIssue
     * @param request
     */
    private void saveOrUpdateJournalIssue(JournalIssue journalIssue, HttpServletRequest request) {
        // Checked on every save, before the insert or update is made.
        if(journalIssue.getJournal().isApproved()) {
            controllerUtils.notifyJournalApprovalRemoved();
        }
        if(StringUtils.isEmpty(ServletRequestUtils.getStringParameter(request, PARAM_JOURNAL_ISSUE_ID, ""))) {
            logger.info("Insert new Journal Issue.");
            // New issues go through insert, and the id logged afterwards is read from the issue
            // after the insert returns.
            issueRepository.insert(journalIssue);
            logger.info("New journal issue inserted {}", journalIssue.getId());
        } else {
            logger.info("Update existing Journal Issue.");
            issueRepository.save(journalIssue);
        }
    }
}
