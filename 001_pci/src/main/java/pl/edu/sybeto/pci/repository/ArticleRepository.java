/*
 * Declares article lookups, counts and writes; Spring Security expressions ask the
 * pciPermissionManager bean for read permission on results and write permission on arguments.
 */
package pl.edu.sybeto.pci.repository;

import java.util.List;

import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.access.prepost.PostFilter;
import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.dirty.DirtyFlagAwareRepository;

public interface ArticleRepository extends DirtyFlagAwareRepository<Article> {

	/**
	 * The check runs after the lookup, so the article is fetched first and access is denied if the
	 * caller lacks read permission.
	 */
	@PostAuthorize("@pciPermissionManager.hasPermission(returnObject, read)")
	Article getById(String id) throws ObjectNotFoundException;

	Article findById(String id);

	/**
	 * A null result passes without a permission check, so an absent article yields null rather
	 * than a denial.
	 */
	@PostAuthorize("returnObject == null or @pciPermissionManager.hasPermission(returnObject, read)")
	Article findOneByJournalAndSourceId(Journal journal, String sourceId);

	/**
	 * Articles the caller may not read are dropped from the returned list rather than failing the
	 * whole call.
	 */
	@PostFilter("@pciPermissionManager.hasPermission(filterObject, read)")
	List<Article> findByIssue(JournalIssue journalIssue);

	int countCompleteArticles(Journal journal);

	int countCompleteArticles(JournalIssue issue);

	int countDraftArticles(Journal journal);

	int countDraftArticles(JournalIssue journalIssue);

	int countArticlesWithBibliography(JournalIssue issue);

	int countAllArticles(JournalIssue journalIssue);

	boolean exists(String id);

	@PreAuthorize("@pciPermissionManager.hasPermission(#article, write)")
	void insert(Article article);

	@PreAuthorize("@pciPermissionManager.hasPermission(#article, write)")
	void save(Article article);

	@PreAuthorize("@pciPermissionManager.hasPermission(#article, write)")
	void remove(Article article);

	Cursor<Article> iterateAll();

}
