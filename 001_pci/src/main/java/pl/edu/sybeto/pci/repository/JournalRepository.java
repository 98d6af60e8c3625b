/*
 * Contract for reading and writing journals, with dirty-flag handling from
 * DirtyFlagAwareRepository. Lookups find a journal by id, ISSN or eISSN, title, or PBN id. Insert,
 * save and remove go through a Spring Security write check on the journal.
 */
package pl.edu.sybeto.pci.repository;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.dirty.DirtyFlagAwareRepository;

public interface JournalRepository extends DirtyFlagAwareRepository<Journal> {

    /**
     * When loadIssues is true, the journal comes back with its issue list filled in.
     */
    public Journal getById(String journalId, boolean loadIssues) throws ObjectNotFoundException;

    public Journal findOneByIssnOrEissn(String issnOrEissn);

    public Journal findOneByTitle(String title);


    public Journal findOneByPbnId(String pbnId);

    public boolean exists(String id);

    public Cursor<Journal> iterateAll();

    /**
     * The pciPermissionManager bean must grant write on the given journal; otherwise the call is
     * refused before it runs.
     */
    @PreAuthorize("@pciPermissionManager.hasPermission(#journal, write)")
    public void insert(Journal journal);

    @PreAuthorize("@pciPermissionManager.hasPermission(#journal, write)")
    public void save(Journal journal);

    @PreAuthorize("@pciPermissionManager.hasPermission(#journal, write)")
    public void remove(Journal journal);
}
