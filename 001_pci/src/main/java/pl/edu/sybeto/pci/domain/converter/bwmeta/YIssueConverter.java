/*
 * Converts between BWMeta YElement records and JournalIssue objects at the journal "number" level.
 * convert reads a full issue element, convertIssueStub builds a partial issue from the ancestors
 * of a structure, and toYModel goes the other way. All three hand the journal part to the shared
 * YJournalConverter. Year and volume travel as named ancestors of the journal hierarchy structure:
 * setYearVolume reads them and yAncestor writes them.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YCurrent;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class YIssueConverter extends AbstractYConverter {
	
	private final YJournalConverter journalConverter;


	public YIssueConverter(YJournalConverter journalConverter) {
		this.journalConverter = journalConverter;
	}

	/**
	 * Requires the element to carry the journal hierarchy structure with its current level at the
	 * number level; otherwise Preconditions throws IllegalArgumentException. The number comes from
	 * the element's own canonical name and is left unset when blank.
	 */
	JournalIssue convert(YElement yIssue) {
		Preconditions.checkArgument(yIssue.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal") != null);
		
		JournalIssue result = new JournalIssue(yIssue.getId());
		YStructure struct = yIssue.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
		Preconditions.checkArgument(struct.getCurrent().getLevel().equals("bwmeta1.level.hierarchy_Journal_Number"));
		result.setJournal(journalConverter.convertJournalStub(struct));
		setYearVolume(struct, result);
		String numberName = BWMetaUtil.getCanonicalName((AbstractNDA)yIssue);
		
		if (StringUtils.isNotBlank(numberName)) {
			result.setNumber(numberName);
		}
		
		return result;
	}

	JournalIssue convertIssueStub(YStructure struct) {
		String id = id(struct.getAncestor("bwmeta1.level.hierarchy_Journal_Number"));
		// A blank ancestor id gives an issue with no id rather than one with an empty id.
		JournalIssue result = StringUtils.isBlank(id) ? new JournalIssue() : new JournalIssue(id);
		result.setJournal(journalConverter.convertJournalStub(struct));
		result.setNumber(getAncestorName(struct, "bwmeta1.level.hierarchy_Journal_Number"));
		
		setYearVolume(struct, result);
		
		return result;
	}
	
	YElement toYModel(JournalIssue issue) {
		// A null number becomes an empty name. The journal ancestor is written by id only, so the
		// issue must already have a journal set.
		YElement yElement = super.toYModel(issue, StringUtils.defaultString(issue.getNumber()));
		YStructure yStruct = yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
		
		yStruct.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Number"));
		yStruct.addAncestor(new YAncestor("bwmeta1.level.hierarchy_Journal_Journal", issue.getJournal().getId()));
		if (issue.hasYear()) {
			yStruct.addAncestor(yAncestor("bwmeta1.level.hierarchy_Journal_Year", String.valueOf(issue.getYear())));
		}
		if (issue.hasVolume()) {
			yStruct.addAncestor(yAncestor("bwmeta1.level.hierarchy_Journal_Volume", issue.getVolume()));
		}
		
		return yElement;
	}

	private void setYearVolume(YStructure struct, JournalIssue issue) {
		// The year is applied only when non-empty, so a year already on the issue is kept
		// otherwise; setYear also derives publishedYear. The volume is always overwritten, even
		// with null.
		String yearName = getAncestorName(struct, "bwmeta1.level.hierarchy_Journal_Year");
		if (StringUtils.isNotEmpty(yearName)) {
			issue.setYear(yearName);			
		}
	
		issue.setVolume(getAncestorName(struct, "bwmeta1.level.hierarchy_Journal_Volume"));
	}
	
	/**
	 * Builds an ancestor whose single name is tagged "canonical" in undetermined language.
	 */
	private YAncestor yAncestor(String level, String name) {
		YAncestor result = new YAncestor(level);
		result.addName(new YName(YLanguage.Undetermined, name, "canonical"));
		return result;
	}	

}
