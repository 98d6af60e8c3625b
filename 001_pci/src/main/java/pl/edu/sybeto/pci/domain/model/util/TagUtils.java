/*
 * Builds the set of tags that places an item under a journal, a year, a volume and a number. Each
 * of the four values is wrapped in a Property made by PropertyNames.
 */
package pl.edu.sybeto.pci.domain.model.util;

import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.PropertyNames;

public class TagUtils {

	public static Set<? extends Tag> tagsForJournalIssueHierarchy(Journal journal, String year, String volume, String number) {
		// StringUtils.defaultString turns a null volume or number into an empty string, so trim
		// never sees null. For example, " 12 " becomes "12". The year is passed on untrimmed.
		return Sets.newHashSet(new Property[] {
				PropertyNames.newYear(year), 
				PropertyNames.newVolume(StringUtils.defaultString(volume).trim()), 
				PropertyNames.newNumber(StringUtils.defaultString(number).trim()), 
				PropertyNames.newJournalRef(journal)});
	}

}
