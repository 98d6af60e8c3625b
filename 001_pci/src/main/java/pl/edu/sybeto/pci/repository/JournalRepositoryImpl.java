/*
 * Implements the journal repository directly over a dirtyable journal store. Journals need no
 * reference resolution, so dirty-entity cursors pass through unchanged. Save pushes dirty marks
 * down to the journal's issues and articles. Remove deletes the articles, then the issues, then
 * the journal.
 */
package pl.edu.sybeto.pci.repository;

import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.dirty.DirtyObject;
import pl.edu.sybeto.pci.repository.entity.store.ArticleQuery;
import pl.edu.sybeto.pci.repository.entity.store.DirtyableEntityStore;
import pl.edu.sybeto.pci.repository.entity.store.IssueQuery;
import pl.edu.sybeto.pci.repository.entity.store.JournalQuery;

@Service("journalRepository")
public class JournalRepositoryImpl extends AbstractDirtyableRepositoryImpl<Journal, JournalQuery> implements JournalRepository {

	@Autowired
    private DirtyableEntityStore<Journal, JournalQuery> journalStore;

	@Autowired
    private DirtyableEntityStore<JournalIssue, IssueQuery> issueStore;

	@Autowired
    private DirtyableEntityStore<Article, ArticleQuery> articleStore;
	
	@Autowired
	private IssueRepository issueRepository;
	
    
    @Override
    public Journal getById(String journalId, boolean loadIssues) {
        // Issues come from IssueRepository.findByJournal, which sorts them and sets this same
        // journal on each one.
        Journal journal = journalStore.getById(journalId);

        if (loadIssues) {
            List<JournalIssue> issues = issueRepository.findByJournal(journal);
            journal.loadIssues(issues);
        }
        
        return journal;
    }


    @Override
    public Journal findOneByIssnOrEissn(String issnOrEissn) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(issnOrEissn));
        // The value is tried as an ISSN first and then as an eISSN, so a journal matching on ISSN
        // wins.
        Journal result = journalStore.findOne(new JournalQuery().withIssn(issnOrEissn));
        if (result == null) {
            result = journalStore.findOne(new JournalQuery().withEissn(issnOrEissn));
        }
        return result;
    }

    @Override
    public Journal findOneByTitle(String title) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(title));
        return journalStore.findOne(new JournalQuery().withTitle(title));
    }

    
    @Override
    public Journal findOneByPbnId(String pbnId) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(pbnId));
        return journalStore.findOne(new JournalQuery().withPbnId(pbnId));
    }
    
    
    @Override
    public Cursor<Journal> iterateAll() {
        return journalStore.iterateAll();
    }

    @Override
    public boolean exists(String id) {
        return journalStore.exists(id);
    }

    @Override
    public void insert(Journal journal) {
        updateLastChangeAuthor(journal);
        journalStore.insert(journal);
    }

    @Override
    public void save(Journal journal) {
        updateLastChangeAuthor(journal);
        journalStore.save(journal);
        // Issues and articles of the journal are marked dirty so that dependent data is refreshed.
        issueStore.markDirty(new IssueQuery().withJournal(journal));
        articleStore.markDirty(new ArticleQuery().withJournal(journal));
    }

    @Override
    public void remove(Journal journal) {
        // Children are removed before the journal, deepest level first, so nothing is left
        // referring to a deleted parent.
        articleStore.remove(new ArticleQuery().withJournal(journal));
        issueStore.remove(new IssueQuery().withJournal(journal));
        journalStore.remove(journal.getId());
    }

	@Override
	protected DirtyableEntityStore<Journal, JournalQuery> getEntityStore() {
		return journalStore;
	}

	@Override
	protected Cursor<DirtyObject<Journal>> enhanceDirtyEntityCursor(Cursor<DirtyObject<Journal>> cursor) {
		// Journals have no parent reference to resolve, so the cursor is returned unchanged.
		return cursor;
	}	
}
