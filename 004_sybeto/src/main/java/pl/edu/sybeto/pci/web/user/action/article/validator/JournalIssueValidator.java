/*
 * Checks a journal issue. validate requires a year in one of three formats.
 * validateJournalIssueWithType demands a volume, a number or both, depending on the hierarchy
 * style. validateJournalIssueUnique asks the repository for an existing issue with the same
 * journal, year, volume and number. It does this only when the result holds no errors yet, so
 * callers run the other checks first.
 */
package pl.edu.sybeto.pci.web.user.action.article.validator;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.JournalIssue.HierarchyStyle;
import pl.edu.sybeto.pci.repository.IssueRepository;

public class JournalIssueValidator implements Validator, InitializingBean {

    public static final String MESSAGE_JOURNAL_ISSUE_NUMBER_REQUIRED = "msg.article.journalIssue.number.required";
    public static final String MESSAGE_JOURNAL_ISSUE_NOT_UNIQUE = "msg.article.journalIssue.unique";
    public static final String MESSAGE_JOURNAL_ISSUE_VOLUME_REQUIRED = "msg.article.journalIssue.volume.required";
    public static final String MESSAGE_JOURNAL_ISSUE_YEAR_REQUIRED = "msg.article.journalIssue.year.required";
    public static final String MESSAGE_JOURNAL_ISSUE_YEAR_FORMAT = "msg.article.journalIssue.year.wrong,format";
    public static final String JOURNAL_ISSUE_VOLUME_FIELD = "volume";
    public static final String JOURNAL_ISSUE_NUMBER_FIELD = "number";
    public static final String JOURNAL_ISSUE_YEAR_FIELD = "year";
    /**
     * Used with String.matches, which needs the whole string to match. The accepted years are four
     * digits, or two four-digit years joined by a hyphen or slash, such as 2010-2011.
     */
    public static final String YEAR_REGEXP = "^\\d{4}|\\d{4}[-]\\d{4}|\\d{4}[/]\\d{4}$";

    @Autowired
    private IssueRepository issueRepository;

    @Override
    public boolean supports(Class<?> clazz) {
        return JournalIssue.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        ValidationUtils.rejectIfEmpty(errors, JOURNAL_ISSUE_YEAR_FIELD, MESSAGE_JOURNAL_ISSUE_YEAR_REQUIRED);
        JournalIssue journalIssue = (JournalIssue) target;
        // A null year is skipped here, because the required check above has already reported it.
        if (journalIssue.getYear() != null && !journalIssue.getYear().matches(YEAR_REGEXP))
            errors.rejectValue(JOURNAL_ISSUE_YEAR_FIELD, MESSAGE_JOURNAL_ISSUE_YEAR_FORMAT);

    }

    public void validateJournalIssueWithType(JournalIssue issue, HierarchyStyle type, BindingResult result) {
        // VOLUME_ISSUE requires both volume and number, VOLUME only the volume and NUMBER only the
        // number; any other style, or null, requires neither.
        if (!issue.hasVolume() && isOneOf(type, HierarchyStyle.VOLUME_ISSUE, HierarchyStyle.VOLUME))
            result.rejectValue(JOURNAL_ISSUE_VOLUME_FIELD, MESSAGE_JOURNAL_ISSUE_VOLUME_REQUIRED);
        if (!issue.hasIssue() && isOneOf(type, HierarchyStyle.VOLUME_ISSUE, HierarchyStyle.NUMBER))
            result.rejectValue(JOURNAL_ISSUE_NUMBER_FIELD, MESSAGE_JOURNAL_ISSUE_NUMBER_REQUIRED);
    }

    private boolean isOneOf(HierarchyStyle given, HierarchyStyle... types) {
        for (HierarchyStyle type: types) {
            if (given == type)
                return true;
        }
        return false;
    }

    public void validateJournalIssueUnique(JournalIssue ji, boolean ignoreSelf, BindingResult result) {
        if (!result.hasErrors()) {
            JournalIssue foundJi = issueRepository.findOneJournalIssue(ji.getJournal(), ji.getYear(), ji.getVolume(), ji.getNumber());
            // Without ignoreSelf, any match fails. With it, a match whose id equals this issue's
            // own id is allowed, so an edited issue does not clash with itself.
            if ((!ignoreSelf && foundJi != null) || (ignoreSelf && foundJi != null && !foundJi.getId().equals(ji.getId())))
                result.rejectValue("", MESSAGE_JOURNAL_ISSUE_NOT_UNIQUE);
        }
    }

    @Override
    public void afterPropertiesSet() {
        // Fails bean initialisation if the repository was not injected.
        Assert.notNull(issueRepository, "journalRepository required");
    }
}
