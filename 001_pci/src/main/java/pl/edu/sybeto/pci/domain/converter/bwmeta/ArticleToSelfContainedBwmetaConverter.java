/*
 * Turns an article into a YElement whose journal hierarchy names each level above the article, so
 * the element carries its own context. It reuses the core element from YModelConverter and
 * rewrites only the ancestors of its hierarchy_Journal structure.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YId;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

/**
 * This convertor produces a more complicated YElement format,
 * useful when an article is exported outside of PCI, and its context must be preserved.
 * 
 * You should seriously think before you use this converter.
 * Probably you should use {@link YArticleConverter} instead.
 */
@Component
public class ArticleToSelfContainedBwmetaConverter implements Converter<Article, YElement> {

	@Autowired
	private YModelConverter ymodelConverter;
	
	
	/**
	 * Used with field injection; ymodelConverter must be set before convert is called.
	 */
	public ArticleToSelfContainedBwmetaConverter() {
	}
	
	/**
	 * Constructor that is usable outside Spring context
	 */
	public ArticleToSelfContainedBwmetaConverter(YModelConverter ymodelConverter) {
		this.ymodelConverter = ymodelConverter;
	}
	
	
	@Override
	public YElement convert(Article source) {
		Preconditions.checkArgument(source != null);
        Preconditions.checkArgument(source.getJournalIssue() != null);
        JournalIssue issue = source.getJournalIssue();
		Preconditions.checkArgument(issue != null);
        Journal journal = issue.getJournal();
		Preconditions.checkArgument(journal != null);
		
		YElement core = ymodelConverter.toYModel(source);
		// Ancestors are added top-down: publisher, journal, year, volume, number. A level with no
		// value is skipped rather than written empty.
		YStructure yStructure = core.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
		
		//reset the structure - each ancestor is written explicitly below
		yStructure.getAncestors().clear();
		
		// Publisher and volume are tested with isNotEmpty, so a whitespace-only value is still
		// written. Year, number, ISSN and EISSN must be non-blank.
		if (StringUtils.isNotEmpty(journal.getPublisherName())) {
			yStructure.addAncestor(createYAncestor
					("bwmeta1.level.hierarchy_Journal_Publisher", null, journal.getPublisherName()));
		}
		// The journal level is written unconditionally with id and title. A journal with both ISSN
		// and EISSN gets two extra ids.
		YAncestor journalAncestor = createYAncestor
				("bwmeta1.level.hierarchy_Journal_Journal", journal.getId(), journal.getTitle());
		if (StringUtils.isNotBlank(journal.getIssn())) {
			journalAncestor.addId(new YId("bwmeta1.id-class.ISSN", journal.getIssn()));
		}
		if (StringUtils.isNotBlank(journal.getEissn())) {
			journalAncestor.addId(new YId("bwmeta1.id-class.EISSN", journal.getEissn()));
		}
		yStructure.addAncestor(journalAncestor);
		if (StringUtils.isNotBlank(issue.getYear())) {
			yStructure.addAncestor(createYAncestor("bwmeta1.level.hierarchy_Journal_Year", null, issue.getYear()));
		}
		if (StringUtils.isNotEmpty(issue.getVolume())) {
			yStructure.addAncestor(createYAncestor("bwmeta1.level.hierarchy_Journal_Volume", null, issue.getVolume()));
		}
		if (StringUtils.isNotBlank(issue.getNumber())) {
			// Only the number level carries the issue id; publisher, year and volume have none.
			yStructure.addAncestor(createYAncestor("bwmeta1.level.hierarchy_Journal_Number", issue.getId(), issue.getNumber()));
		}

		return core;
	}
	
	
	/**
	 * Each ancestor gets one canonical name in undetermined language; the id may be null.
	 */
	private YAncestor createYAncestor(String level, String id, String name) {
		YAncestor y = new YAncestor(level, id);
		//TODO which name type to use ?
		y.addName(new YName(YLanguage.Undetermined, name, "canonical"));
		return y;
	}

}
