/*
 * Rebuilds the journal hierarchy ancestor chain on the article's own bwmeta element and returns
 * that element. It first requires that the article, its issue and the issue's journal are all
 * present. It then replaces the ancestors of the journal hierarchy structure with levels in a
 * fixed order: publisher, journal, year, volume and number. Publisher and volume are added only
 * when non-empty.
 */
package pl.edu.sybeto.pci.domain.converter;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

/**
 * Fill ancestor properties {@link YAncestor} for an journal issue.
 * 
 */
public class ArticleToSelfContainedBwmetaConverter implements Converter<Article, YElement> {

	/**
	 * Converts the article's journal related properties {@link Journal} and {@link JournalIssue}
	 * to bwmeta.
	 */
	@Override
	public YElement convert(Article source) {
		Preconditions.checkArgument(source!= null);
		Preconditions.checkArgument(source.getJournalIssue() != null);
		JournalIssue issue = source.getJournalIssue();
		Preconditions.checkArgument(issue != null);
		Journal journal = issue.getJournal();
		Preconditions.checkArgument(journal != null);
		
		YElement core = source.getY();
		YStructure yStructure = core.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
		// Clearing first means a repeated conversion rebuilds the chain rather than appending to
		// what an earlier call left there.
		yStructure.getAncestors().clear();
		
		if (StringUtils.isNotEmpty(journal.getPublisherName())) {
			yStructure.addAncestor(
				createYAncestor(
						"bwmeta1.level.hierarchy_Journal_Publisher", 
						null, 
						journal.getPublisherName()));
		}
		
		yStructure.addAncestor(
				createYAncestor(
						"bwmeta1.level.hierarchy_Journal_Journal", 
						journal.getId(), 
						journal.getTitle()));
		
		// Concatenating with an empty string turns the year into text, so 2010 becomes "2010".
		yStructure.addAncestor(
				createYAncestor(
						"bwmeta1.level.hierarchy_Journal_Year", 
						null, 
						issue.getYear() + ""));
		
		if (StringUtils.isNotEmpty(issue.getVolume())) {
			yStructure.addAncestor(
					createYAncestor(
							"bwmeta1.level.hierarchy_Journal_Volume", 
							null, 
							issue.getVolume()));
		}
	
		// Only the journal and number levels carry identifiers (journal id and issue id); the
		// other levels are given a null id.
		yStructure.addAncestor(
				createYAncestor(
						"bwmeta1.level.hierarchy_Journal_Number", 
						issue.getId(), 
						issue.getNumber()));
		return core;
	}

	
	/**
	 * Create {@link YAncestor} and its friend {@link YName} with canonical name.
	 */
	private YAncestor createYAncestor(String level, String id, String name) {
		YAncestor y = new YAncestor(level, id);
		// Each ancestor gets exactly one name, in undetermined language and of type canonical.
		y.addName(new YName(YLanguage.Undetermined, name, "canonical"));
		return y;
	}

}
