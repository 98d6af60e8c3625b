/*
 * Contract for reading and writing journal issues, with dirty-flag handling from
 * DirtyFlagAwareRepository. getById declares ObjectNotFoundException for a missing id, while
 * findById declares no exception. Insert, save and remove each carry a Spring Security check
 * through the pciPermissionManager bean before the call runs.
 */
package pl.edu.sybeto.pci.repository;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.dirty.DirtyFlagAwareRepository;

public interface IssueRepository extends DirtyFlagAwareRepository<JournalIssue> {

    /**
     * When loadArticles is true, the issue comes back with its article list filled in.
     */
    public JournalIssue getById(String issueId, boolean loadArticles)
            throws ObjectNotFoundException;

    public JournalIssue findById(String issueId);

    public JournalIssue findOneJournalIssue(Journal issueJournal,
            String year, String volume, String number);

    public List<JournalIssue> findByJournal(Journal ownerJournal);

    public boolean exists(String id);

    /**
     * Spring Security evaluates this expression with the issue argument before the method runs; a
     * denial throws and nothing is written.
     */
    @PreAuthorize("@pciPermissionManager.hasPermission(#issue, write)")
    public void insert(JournalIssue issue);

    @PreAuthorize("@pciPermissionManager.hasPermission(#issue, write)")
    public void save(JournalIssue issue);

    @PreAuthorize("@pciPermissionManager.hasPermission(#issue, write)")
    public void remove(JournalIssue issue);

    /**
     * Iterates over all available issues.
     * <p>
     * Resolves the journal of each object, do not resolves the article list
     */
    public Cursor<JournalIssue> iterateAll();

}
