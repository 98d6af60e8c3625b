package pl.edu.sybeto.pci.repository;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.entity.store.EntityQuery;

/**
 * Class defines common functionality of repositories related to objects
 * belonging to journal.
 * Common aspects:
 * - journal is unapproved after every related object update
 */
public abstract class AbstractJournalDescendantRepositoryImpl<E extends Entity, Q extends EntityQuery<E>>
        extends AbstractDirtyableRepositoryImpl<E, Q> {

    @Autowired
    protected JournalRepository journalRepository;


    /**
     * The journal is saved only when its flag actually flips, so further edits under an unapproved
     * journal cause no extra write.
     */
    protected void checkJournalApprovedChange(Entity sourceEntity, Journal journal) {
        if (journal.isApproved()) {
            journal.setApproved(false);
            journalRepository.save(journal);
        }
    }
}
