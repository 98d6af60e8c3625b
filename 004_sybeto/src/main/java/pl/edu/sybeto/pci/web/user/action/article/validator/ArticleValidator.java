/*
 * Validates an article form. The title is always required, and unless the article is marked as an
 * outline, pages, language, contributors and references are checked too. Errors go into Spring's
 * Errors object under the field paths and message keys held in the constants, so the view can bind
 * them to its inputs. The contributor and reference checks can each be switched off by their own
 * flag on the view object.
 */
package pl.edu.sybeto.pci.web.user.action.article.validator;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.pci.web.user.action.article.viewobject.ArticleViewObject;
import pl.edu.sybeto.pci.web.user.action.article.viewobject.ContributorViewObject;
import pl.edu.sybeto.pci.web.user.action.article.viewobject.ReferenceViewObject;

/**
 * Article Validator class
 * @see ArticleViewObject
 */
public class ArticleValidator implements Validator {
    public static final String MESSAGE_ARTICLE_TITLE_REQUIRED = "msg.article.title.required";
    public static final String MESSAGE_ARTICLE_PAGES_REQUIRED = "msg.article.pages.required";
    public static final String MESSAGE_ARTICLE_LANGUAGE_REQUIRED = "msg.article.language.required";
    public static final String MESSAGE_ARTICLE_CONTRIBUTORS_NAMES_REQUIRED = "msg.article.contributor.names.required";
    public static final String MESSAGE_ARTICLE_CONTRIBUTORS_REQUIRED = "msg.article.contributor.required";
    public static final String MESSAGE_ARTICLE_REFERENCE_REQUIRED = "msg.article.reference.required";
    public static final String ARTICLE_TITLE_FIELD = "title";
    public static final String ARTICLE_LANGUAGE = "language";
    public static final String ARTICLE_PAGES_FIELD = "pagesFromTo";
    public static final String ARTICLE_CONTRIBUTORS_FIELD = "contributors";
    public static final String ARTICLE_REFERENCES_FIELD = "references";


    @Override
    public boolean supports(Class<?> clazz) {
        // Exact class match only, so subclasses of ArticleViewObject are not supported.
        return ArticleViewObject.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        // Checked even for outlines; null, empty or whitespace-only titles are rejected.
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, ARTICLE_TITLE_FIELD, MESSAGE_ARTICLE_TITLE_REQUIRED);

        ArticleViewObject articleVO = (ArticleViewObject) target;

        if (!articleVO.isOutline()) {
            ValidationUtils.rejectIfEmptyOrWhitespace(errors, ARTICLE_PAGES_FIELD, MESSAGE_ARTICLE_PAGES_REQUIRED);
            ValidationUtils.rejectIfEmptyOrWhitespace(errors, ARTICLE_LANGUAGE, MESSAGE_ARTICLE_LANGUAGE_REQUIRED);
            validateContributors(errors, articleVO);
            validateReferences(errors, articleVO);
        }
    }

    /**
     * Validate Article contributors
     * If at least one of contributors first or last name is written, both of them have to be filled in.
     */
    private void validateContributors(Errors errors, ArticleViewObject articleVO) {
        if (!articleVO.isNoContributors()) {

            boolean contributorNamesError = false;
            int emptyCounter = 0;
            // Contributors are keyed by form index, and that key goes into the rejected field
            // path; for example, key 2 gives contributors[2].lastName.
            for (Map.Entry<Integer, ContributorViewObject> indexedContr : articleVO.getContributors().entrySet()) {
                ContributorViewObject cntrbVO = indexedContr.getValue();

                // A null entry, or one with both names empty, counts as empty and gets no
                // per-field error.
                if (cntrbVO == null || (StringUtils.isEmpty(cntrbVO.getFirstName()) && StringUtils.isEmpty(cntrbVO.getLastName()))) {
                    emptyCounter++;
                } else {
                    if (StringUtils.isNotEmpty(cntrbVO.getFirstName()) && StringUtils.isEmpty(cntrbVO.getLastName())) {
                        // Only the missing half of the name is rejected, with a null error code;
                        // the summary message key is added once after the loop.
                        errors.rejectValue(ARTICLE_CONTRIBUTORS_FIELD + "[" + indexedContr.getKey() + "]" + '.' + "lastName", null);
                        contributorNamesError = true;
                    } else if (StringUtils.isEmpty(cntrbVO.getFirstName()) && StringUtils.isNotEmpty(cntrbVO.getLastName())) {
                        errors.rejectValue(ARTICLE_CONTRIBUTORS_FIELD + "[" + indexedContr.getKey() + "]" + '.' + "firstName", null);
                        contributorNamesError = true;
                    }
                }
            }
            // If every entry is empty, including an empty map where 0 equals 0, the
            // contributors-required message is used instead of the names message; for example,
            // three blank rows give only that one error.
            if (emptyCounter == articleVO.getContributors().size()) {
                errors.rejectValue(ARTICLE_CONTRIBUTORS_FIELD, MESSAGE_ARTICLE_CONTRIBUTORS_REQUIRED);
            } else if (contributorNamesError) {
                errors.rejectValue(ARTICLE_CONTRIBUTORS_FIELD, MESSAGE_ARTICLE_CONTRIBUTORS_NAMES_REQUIRED);
            }
        }
    }


    /**
     * Validate Article references
     * At least one reference has to be stated.
     */
    private void validateReferences(Errors errors, ArticleViewObject articleVO) {
        // Skipped entirely when the article is flagged as having no references.
        if (!articleVO.isNoReferences()) {
            int emptyCounter = 0;
            // Counts null references and references with empty text. The field is rejected only
            // when all of them are empty, including an empty list, so one filled reference among
            // blanks passes.
            for (ReferenceViewObject referenceVO : articleVO.getReferences()) {
                if (referenceVO == null || StringUtils.isEmpty(referenceVO.getRefText())) {
                    emptyCounter++;
                }
            }
            if (articleVO.getReferences().size() == emptyCounter) {
                errors.rejectValue(ARTICLE_REFERENCES_FIELD, MESSAGE_ARTICLE_REFERENCE_REQUIRED);
            }
        }
    }

}
