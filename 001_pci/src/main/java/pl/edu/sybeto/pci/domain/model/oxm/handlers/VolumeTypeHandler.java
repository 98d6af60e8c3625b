/*
 * Converts a journal issue's volume type between text and JournalIssue.VolumeType. setValue parses
 * an exact constant name after rejecting empty input, and getValue returns that name again.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class VolumeTypeHandler extends AbstractFieldHandler<String> {

    @Override
    public void setValue(Object object, String value) throws IllegalStateException, IllegalArgumentException {
        Preconditions.checkArgument(StringUtils.isNotEmpty(value));
        // Text that matches no constant name throws IllegalArgumentException.
        JournalIssue.VolumeType volType = JournalIssue.VolumeType.valueOf(value);
        JournalIssue journalIssue = (JournalIssue) object;
        journalIssue.setVolumeType(volType);
    }

    @Override
    public String getValue(Object object) throws IllegalStateException {
        // Expects a volume type to be set; a null type throws NullPointerException.
        return ((JournalIssue) object).getVolumeType().name();
    }
 
}
