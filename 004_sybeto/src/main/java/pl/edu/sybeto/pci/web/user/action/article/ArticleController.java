/*
 * Serves the add and edit article forms. Before each handler, model-attribute methods put
 * CSV-parsing defaults, article types and languages into the model. They also build the
 * ArticleViewObject the form binds to: a new one for the chosen journal issue, or one loaded from
 * the repository. The GET handlers only return view names and rely on that preparation and on the
 * PreAuthorize write checks. Both POST handlers go through saveArticle. It validates, builds the
 * Article, inserts or saves it depending on whether an articleId was sent, remembers the user's
 * language, publishes a notification and redirects to the article page.
 */
package pl.edu.sybeto.pci.web.user.action.article;

import com.google.common.collect.Ordering;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpMethod;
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
import pl.edu.sybeto.pci.domain.comparator.LanguageComparator;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.dict.ArticleTypeDict;
import pl.edu.sybeto.pci.domain.model.dict.LanguageDict;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.web.user.action.article.csv.ContributionCsvField;
import pl.edu.sybeto.pci.web.user.action.article.validator.ArticleValidator;
import pl.edu.sybeto.pci.web.user.action.article.viewobject.ArticleViewObject;
import pl.edu.sybeto.pci.web.user.common.ControllerUtils;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;
import pl.edu.sybeto.pci.web.user.common.RequestToModelParamsWriter;
import pl.edu.sybeto.pci.web.user.common.UserPropertiesManager;
import pl.edu.sybeto.pci.web.user.common.UserPropertyName;
import pl.edu.sybeto.pci.web.user.common.language.LanguageDisplay;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

@Controller
public class ArticleController {
    
    // logger -----------------------------------------------------------------
    
    private static final Logger logger = LoggerFactory.getLogger(ArticleController.class);
    
    // constants --------------------------------------------------------------
    
    private static final String MESSAGE_ARTICLE_SAVED = "msg.article.saved"; 
    
    private static final String MESSAGE_ARTICLE_OUTLINE_SAVED = "msg.article.outline.saved";
    
    private static final String ML_ARTICLE = "article";
    
    private static final String ML_ARTICLE_TYPES = "articleTypes";
    
    private static final String ML_ARTICLE_LANGUAGES = "articleLanguages";
    
    /**
     * This name is both a model key and a request parameter. setupArticleForBinding reads the
     * chosen issue from the form parameter of this name and writes the result back to the model
     * under the same key.
     */
    private static final String ML_JOURNAL_ISSUE_ID = "_journalIssueId"; 
    
    /**
     * The edit POST PreAuthorize expression reads this key as the literal '_origJournalIssue', so
     * renaming it means changing that expression too.
     */
    private static final String ML_ORIG_JOURNAL_ISSUE = "_origJournalIssue";
    
    private static final String PARAM_ARTICLE_ID = "articleId";

    /**
     * URL parameter used as a fallback when the form's _journalIssueId is empty. Its value also
     * becomes the new article's original issue id.
     */
    private static final String RQ_URL_JOURNAL_ISSUE_ID = "journalIssueId";
    
    // request  params --------------------------------------------------------
    
    public static final String PARAM_FIELD_SEPARATOR = "contrFieldSeparator";
    
    public static final String PARAM_RECORD_SEPARATOR = "contrRecordSeparator";
    
    public static final String PARAM_CONTR_FIRST_FIELD = "contrFirstField";
    
    public static final String PARAM_CONTR_SECOND_FIELD = "contrSecondField";
    
    // beans ------------------------------------------------------------------
    
    @Autowired
    private IssueRepository issueRepository;

    @Autowired
    private ArticleRepository articleRepository;
    
    @Autowired
    private NotificationService notificationService;
    
    @Autowired
    private ArticleValidator articleValidator;
    
    @Autowired
    private ControllerUtils controllerUtils;
    
    @Autowired
    private UserPropertiesManager userPropertiesManager;
    
    @Autowired
    private RedirectUtils redirectUtils;
    
    @Autowired
    private LanguageDisplay languageDisplay;
    
    // methods used in model ---------------------------------------------------
    
    /**
     * Setup data active for all get/post methods
     */
    @ModelAttribute
    public void setupConstData(HttpServletRequest request, Model model) {
        // Runs before every handler in this controller. Each request's CSV settings are echoed
        // back into the model, falling back to a comma, first name and last name.
        logger.info("setup article page");
        
        RequestToModelParamsWriter paramsWriter = new RequestToModelParamsWriter(request, model);
        
        paramsWriter.fetchFromRqAndWriteToModel(PARAM_FIELD_SEPARATOR, ",");
        // This default is the two-character text backslash-n, not a newline character.
        paramsWriter.fetchFromRqAndWriteToModel(PARAM_RECORD_SEPARATOR, "\\n");
        paramsWriter.fetchFromRqAndWriteToModel(PARAM_CONTR_FIRST_FIELD, ContributionCsvField.FIRST_NAME.name());
        paramsWriter.fetchFromRqAndWriteToModel(PARAM_CONTR_SECOND_FIELD, ContributionCsvField.LAST_NAME.name());
        
        prepareArticleTypesForModel(model);
    }
    
   
    
    /**
     * Setup article for binding 
     */
    @ModelAttribute(ML_ARTICLE)
    public ArticleViewObject setupArticleForBinding(HttpServletRequest request, Model model) throws ServletRequestBindingException {
        // An empty articleId means add mode; any other value loads that article for editing.
        // Example: GET /article/edit?articleId=A1 with no _journalIssueId loads A1 and keeps its
        // stored issue.
        RequestToModelParamsWriter paramsWriter = new RequestToModelParamsWriter(request, model);
        
        // The article id is echoed into the model so the form can send it again.
        // saveOrUpdateArticle later uses its presence to choose between insert and save.
        String reqArticleId = paramsWriter.fetchFromRqAndWriteToModel(PARAM_ARTICLE_ID, "");
        String journalIssueId = ServletRequestUtils.getStringParameter(request, ML_JOURNAL_ISSUE_ID, "");
            
        ArticleViewObject articleVO = null;
        if (StringUtils.isEmpty(reqArticleId)) {
            // In add mode, a missing form issue id falls back to the journalIssueId URL parameter.
            journalIssueId = getChosenJournalIssueId(paramsWriter, journalIssueId);
            
            articleVO = createArticleVOForAddNewArticle(request, journalIssueId);
        } else {
            articleVO = createArticleVOForEditExistingArticle(request, reqArticleId, journalIssueId, model);
        }
        // The view object is passed so that an article language missing from LanguageDict still
        // appears as an option.
        prepareLanguagesForModel(model, articleVO);

        // Chosen issue ID pass to model (keep it even when submitting edition)
        model.addAttribute(ML_JOURNAL_ISSUE_ID, journalIssueId);

        return articleVO;
    }
    
    
    
    // request methods ----------------------------------------------------------
    
    @RequestMapping(value = "/article/add", method = RequestMethod.GET)
    @PreAuthorize("@pciPermissionManager.hasPermission(#article.journalIssue, write, #model)")
    public String setupAddArticleHandler(@ModelAttribute(ML_ARTICLE) ArticleViewObject article, Model model, HttpServletRequest request) throws ServletRequestBindingException  {
        // The write check runs when the handler is called, after the model-attribute methods have
        // built the article. #article.journalIssue is therefore the issue already loaded for it.
        return "/article/add";
    }
    
    @RequestMapping(value = "/article/edit", method = RequestMethod.GET)
    @PreAuthorize("@pciPermissionManager.hasPermission(#article.journalIssue, write, #model)")
    public String setupEditArticleHandler(@ModelAttribute(ML_ARTICLE) ArticleViewObject article, Model model) {
        return "/article/edit";
    }

    @RequestMapping(value = "/article/add", method = RequestMethod.POST)
    @PreAuthorize("@pciPermissionManager.hasPermission(#article.journalIssue, write, #model)")

    public Object saveArticleOnAddHandler(@ModelAttribute(ML_ARTICLE) ArticleViewObject article, BindingResult result, Model model, HttpServletRequest request) {
        // Failed validation re-renders this view; a successful save redirects to the article.
        return saveArticle(article, result, model, request, "/article/add");
    }
    
    @RequestMapping(value = "/article/edit", method = RequestMethod.POST)
    @PreAuthorize("@pciPermissionManager.hasPermission(#article.journalIssue, write, #model) and @pciPermissionManager.hasPermission(#model.asMap()['_origJournalIssue'], write, #model)")

    public Object saveArticleOnEditHandler(@ModelAttribute(ML_ARTICLE) ArticleViewObject article, BindingResult result, Model model, HttpServletRequest request) {
        // Editing needs write permission on both the newly chosen issue and the issue the article
        // was stored under, so moving an article requires rights on both sides.
        return saveArticle(article, result, model, request, "/article/edit");
    }
    
    // internal methods ---------------------------------------------------------

    private ArticleViewObject createArticleVOForEditExistingArticle(HttpServletRequest request, String reqArticleId, String journalIssueId, Model model) {
        ArticleViewObject articleVO;
        articleVO = createArticleVOFromExistingArticle(request, reqArticleId);
        // The stored issue, before any override, for the write check on save.
        model.addAttribute(ML_ORIG_JOURNAL_ISSUE, articleVO.getJournalIssue());

        // The stored issue is put in the model before a non-empty form issue id replaces it. This
        // order is what lets the edit check see both issues.
        overwriteArticleVOJournalIssueWithNewlyChosen(articleVO, journalIssueId);
        return articleVO;
    }

    private void overwriteArticleVOJournalIssueWithNewlyChosen(ArticleViewObject articleVO, String journalIssueId) {
        // override journal issue id if changed in form
        if (StringUtils.isNotEmpty(journalIssueId)){
            articleVO.setJournalIssue(loadJournalIssue(journalIssueId));
        }
    }

    private ArticleViewObject createArticleVOForAddNewArticle(HttpServletRequest request, String journalIssueId) {
        ArticleViewObject articleVO;
        // Preselects the language this user last saved an article with, as stored by
        // postSaveArticle.
        String lastLanguageUserUsed = userPropertiesManager.getProperty(UserPropertyName.ARTICLE_LANGUAGE);
        articleVO = new ArticleViewObject(lastLanguageUserUsed);

        // The issue is loaded unconditionally here. An id the repository cannot find ends the
        // request with ResourceNotFoundException.
        articleVO.setJournalIssue(loadJournalIssue(journalIssueId));

        // mark journalIssueId where "add a new article" click was made
        articleVO.setOrigJournalIssueId(ServletRequestUtils.getStringParameter(request, RQ_URL_JOURNAL_ISSUE_ID, ""));
        return articleVO;
    }

    /**
     * A non-empty form value is returned unchanged. Otherwise the URL parameter journalIssueId is
     * read, written to the model under _journalIssueId and returned.
     */
    private String getChosenJournalIssueId(RequestToModelParamsWriter paramsWriter, String journalIssueId) {
        if(StringUtils.isEmpty(journalIssueId) ){
            journalIssueId = paramsWriter.fetchFromRqAndWriteToModel(RQ_URL_JOURNAL_ISSUE_ID, ML_JOURNAL_ISSUE_ID, "");
        }
        return journalIssueId;
    }

    /**
     * Converts the repository's ObjectNotFoundException into the web layer's
     * ResourceNotFoundException, carrying the id in the message.
     */
    private JournalIssue loadJournalIssue(String journalIssueId) {
        try {
            JournalIssue ji = issueRepository.getById(journalIssueId, false);
            return ji;
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("journal issue [" + journalIssueId + "] not found");
        }
    }
    
    private Object saveArticle(ArticleViewObject articleVO, BindingResult result, Model model, HttpServletRequest request, String returnView) {
        // Validator errors are added to the same BindingResult that holds binding errors, so
        // either kind sends the form back.
        articleValidator.validate(articleVO, result);
        
        if (result.hasErrors()) {
           // The outline flag is cleared on error, so the re-shown form does not keep it.
           articleVO.setOutline(false);
           logger.warn("Article has Errors");
           return returnView;
        }

        Article article = articleVO.buildArticle();
        
        saveOrUpdateArticle(article, request);
        postSaveArticle(articleVO);
        
        // The model is cleared before redirecting so none of its attributes is carried into the
        // redirect.
        model.asMap().clear();
        return redirectUtils.redirectViewToArticle(article.getId());
    }

    private void postSaveArticle(ArticleViewObject articleVO) {
        String msg = MESSAGE_ARTICLE_SAVED;
        // Outline articles are announced with their own message key.
        if(articleVO.isOutline()){
            msg = MESSAGE_ARTICLE_OUTLINE_SAVED;
        }

        // A blank language leaves the remembered user preference unchanged.
        if(StringUtils.isNotBlank(articleVO.getLanguage())) {
           userPropertiesManager.setProperty(UserPropertyName.ARTICLE_LANGUAGE, articleVO.getLanguage());
		}

		notificationService.publishLocalizedNotification(NotificationLevel.INFO, msg);
    }

    private void saveOrUpdateArticle(Article article, HttpServletRequest request) {
        // check if article belong to approved journal - if yes - set notApproved flag to clear after save 
        if (article.getJournalIssue().getJournal().isApproved()) {
            controllerUtils.notifyJournalApprovalRemoved();
        }
        
        // Reads articleId straight from the request. An empty value inserts a new article; any
        // other value saves over the existing one.
        if(StringUtils.isEmpty(ServletRequestUtils.getStringParameter(request, PARAM_ARTICLE_ID, ""))) {
            articleRepository.insert(article);
        } else {
            articleRepository.save(article);
        }
    }
    
    /**
     * Instantiate existing article (for edition)
     */
    private ArticleViewObject createArticleVOFromExistingArticle(HttpServletRequest request, String reqArticleId) {
        ArticleViewObject articleVO;
        try {
            Article articleOrig = articleRepository.getById(reqArticleId);

            articleVO = new ArticleViewObject(articleOrig);

            // Records the stored issue id before any form override can change the issue.
            articleVO.setOrigJournalIssueId(articleOrig.getJournalIssue().getId());

        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("article [" + reqArticleId + "] not found");
        }
        
        // Recreation lists with items on form submit
        if(request.getMethod().equals(HttpMethod.POST.name()) ) {
            // Spring binds submitted rows into these lists by index. Emptying them first means
            // rows removed in the form are not left over from the stored article.
            clearListsForRecreationOnSubmit(articleVO);
        }
        return articleVO;
    }

    private void clearListsForRecreationOnSubmit(ArticleViewObject articleVO) {
        articleVO.clearContributors();
        articleVO.clearInstitutions();
        articleVO.clearReferences();
        articleVO.clearAltTitles();
    }
    
    private void prepareArticleTypesForModel(Model model) {
        
        // Types are sorted by their natural order and mapped from item to the label for the
        // current locale. LinkedHashMap keeps that order for the view.
        List<ArticleTypeDict> articleTypes = Ordering.natural().sortedCopy(ArticleTypeDict.values());
        Map<String, String> articleTypesForView = new LinkedHashMap<String, String>();
        for (ArticleTypeDict aType : articleTypes) {
            
            String label = aType.getLabel(LocaleContextHolder.getLocale());
            
            articleTypesForView.put(aType.getItem(), label);
        }
        model.addAttribute(ML_ARTICLE_TYPES, articleTypesForView);
    }

    private void prepareLanguagesForModel(Model model, ArticleViewObject articleVO) {
        
        // Languages are sorted with a comparator built for the current request locale.
        List<LanguageDict> languages = Ordering.from(new LanguageComparator(LocaleContextHolder.getLocale())).sortedCopy(LanguageDict.values());
        
        Map<String, String> languagesForView = new LinkedHashMap<String, String>();
        // This entry is inserted first, so the empty key renders as the "---" no-selection option
        // at the top.
        languagesForView.put("", "---");
        
        // Any unknown stored language goes right after the placeholder, ahead of the dictionary
        // languages.
        addUnknownLanguage(articleVO, languagesForView);
        
        for (LanguageDict lang : languages) {
            
            String label = lang.getLabel(LocaleContextHolder.getLocale());
            
            languagesForView.put(lang.getItem(), label);
        }
        model.addAttribute(ML_ARTICLE_LANGUAGES, languagesForView);
    }

    private void addUnknownLanguage(ArticleViewObject articleVO, Map<String, String> languagesForView) {
        // A language not found by valueOfLenient gets a label from the resources, so its value
        // still shows as a selectable option instead of being lost.
        if( StringUtils.isNotBlank(articleVO.getLanguage()) ) {
            LanguageDict langDict = LanguageDict.valueOfLenient(articleVO.getLanguage());
            
            if(langDict == null) {
                String additionalLabel = languageDisplay.getLocalizedLabelFromResource(articleVO.getLanguage());
                languagesForView.put(articleVO.getLanguage(), additionalLabel);
            }
        }
    }
}
