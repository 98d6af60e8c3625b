/*
 * Spring component that serves as the one entry point for BWMeta conversion of journals, issues
 * and articles. The per-type converters are created in dependency order and share one journal
 * converter, which the issue and article converters reuse. Reading goes through the convert
 * methods. Writing uses the visitor, where the entity's accept call picks the matching visit
 * method.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.EntityVisitor;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

@Component
public class YModelConverter implements EntityVisitor<YElement> {

	private YJournalConverter journalConverter = new YJournalConverter();
	private YIssueConverter issueConverter = new YIssueConverter(journalConverter);
	private YArticleConverter articleConverter = new YArticleConverter(issueConverter);
	
	public Journal convertJournal(YElement element) {
		return journalConverter.convert(element);
	}
	
	public JournalIssue convertIssue(YElement element) {
		return issueConverter.convert(element);
	}
	
	public Article convertArticle(YElement element) {
		return articleConverter.convert(element);
	}
	
	public YElement toYModel(HierarchicEntity entity) {
		// Double dispatch: Journal, JournalIssue and Article each call back the visit overload for
		// their own type.
		return entity.accept(this);
	}

	@Override
	public YElement visit(Journal journal) {
		return journalConverter.toYModel(journal);
	}
	
	@Override
	public YElement visit(JournalIssue journalIssue) {
		return issueConverter.toYModel(journalIssue);
	}
	
	@Override
	public YElement visit(Article article) {
		return articleConverter.toYModel(article);
	}
}
