/*
 * Converts a journal issue's issue type between text and JournalIssue.IssueType. setValue parses
 * an exact constant name after rejecting empty input, and getValue returns that name again, so a
 * value round-trips unchanged.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class NumberTypeHandler extends AbstractFieldHandler<String> {

    @Override
    public void setValue(Object object, String value) throws IllegalStateException, IllegalArgumentException {
        Preconditions.checkArgument(StringUtils.isNotEmpty(value));
        // Text that matches no constant name throws IllegalArgumentException.
        JournalIssue.IssueType numberType = JournalIssue.IssueType.valueOf(value);
        JournalIssue journalIssue = (JournalIssue) object;
        journalIssue.setIssueType(numberType);
    }

    @Override
    public String getValue(Object object) throws IllegalStateException {
        // Expects an issue type to be set; a null type throws NullPointerException.
        return ((JournalIssue) object).getIssueType().name();
    }

  

}
