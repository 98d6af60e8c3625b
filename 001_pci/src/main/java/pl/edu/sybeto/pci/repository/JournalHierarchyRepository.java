package pl.edu.sybeto.pci.repository;

import java.util.List;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

/**
 * Simple repository to get Articles/JournalIssues from corresponding Journal/JournalIssue. These methods are used by
 * other repositories as helper methods, not to be used directly.
 */
public interface JournalHierarchyRepository {

	/**
	 * @param journal journal from which we want to get all issues
	 * @return all issues attached to given journal (complete and outline), not sorted
	 */
	List<JournalIssue> findIssuesFromJournal(Journal journal);

	/**
	 * @param journalIssue issue whose articles should be found
	 * @return all articles attached to given issue (complete and outline), not sorted
	 */
	List<Article> findArticlesFromIssue(JournalIssue journalIssue);
}
