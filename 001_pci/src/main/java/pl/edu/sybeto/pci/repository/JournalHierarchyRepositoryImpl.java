/*
 * Finds the issues of a journal and the articles of an issue by asking MainRepository for lazily
 * loaded items that carry a class tag together with a reference tag to the parent. After each
 * query, Spring Security's PostFilter drops every returned element for which the
 * pciPermissionManager bean denies read permission.
 */
package pl.edu.sybeto.pci.repository;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PostFilter;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.PropertyNames;

@Component
public class JournalHierarchyRepositoryImpl implements JournalHierarchyRepository {
	@Autowired
	private MainRepository mainRepository;

	@Override
	@PostFilter("@pciPermissionManager.hasPermission(filterObject, read)")
	public List<JournalIssue> findIssuesFromJournal(Journal journal) {
		// Pairing a class tag with the parent's reference tag narrows the query to one kind of
		// child. The tags helper always puts the class tag first.
		List<Tag> tags = tags(PropertyNames.newJournalIssueClass(), PropertyNames.newJournalRef(journal));
		return mainRepository.findByAllTagsLazy(tags, JournalIssue.class);
	}

	@Override
	@PostFilter("@pciPermissionManager.hasPermission(filterObject, read)")
	public List<Article> findArticlesFromIssue(JournalIssue issue) {
		List<Tag> tags = tags(PropertyNames.newArticleClass(), PropertyNames.newJournalIssueRef(issue));
		return mainRepository.findByAllTagsLazy(tags, Article.class);
	}

	/**
	 * ImmutableList.of throws NullPointerException if either tag is null.
	 */
	private <T extends Tag> List<Tag> tags(T tag1, Tag tag2) {
		return ImmutableList.of(tag1, tag2);
	}
}
