/*
 * Finds the stored journal that matches a journal stub read from the import input. resolveJournal
 * requires a non-null stub with at least one of ISSN, eISSN or title set. It then tries the ISSN,
 * then the eISSN, then an exact title lookup, and stops at the first hit. A failure is thrown as
 * an import exception: an empty stub, no match, or a title shared by several journals each get
 * their own event code, and the last two carry the stub's details.
 */
package pl.edu.sybeto.pci.services.importer;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.store.exceptions.CriterionIsNotUnique;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.event.params.EventJournalInfo;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportExceptionFactory;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportPrecondition;

/**
 * Object used to search at repository for journal instances (entities) matching journal stubs.
 *     Matching criterion is one of @ISSN, @eISSN or @title in this order.
 *
 */
public class JournalResolver {

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private ImportPrecondition importPrecondition;

    @Autowired
    private ImportExceptionFactory exceptionFactory;

    /**
     * Resolves journal with given stub from repository database.
     *
     * @param stub Journal stub.
     *
     * @return Repository journal matching stub journal.
     *
     * @exception ImportException In case of unsuccessful resolving.
     */
    public Journal resolveJournal(Journal stub) {
        importPrecondition.expect(stub != null, "article has no journal");
        checkJournalStub(stub);
        Journal result = resolve(stub);
        // Reaching here with null means all three lookups missed, including the case where the
        // title was empty.
        if (result == null) {
            throw exceptionFactory.forCode(EventCode.IMPORT_JOURNAL_NOT_FOUND).
                    withParameter(EventParameter.UNRESOLVED_JOURNAL_INFO, journalInfo(stub)).
                    build();
        }
        return result;
    }

    /**
     * Both the stub's ISSN and its eISSN are matched against either stored field. For a stub with
     * an empty ISSN and a set eISSN, the first lookup returns null without querying, the second
     * queries the eISSN, and the title is used only if that also misses.
     */
    private Journal resolve(Journal stub) {
        Journal result = resolveByIssn(stub.getIssn());
        if (result == null) {
            result = resolveByIssn(stub.getEissn());
            if (result == null) {
                result = resolveByTitle(stub);
            }
        }
        return result;
    }

    private Journal resolveByTitle(Journal stub) {
        Journal result = null;
        if (StringUtils.isNotEmpty(stub.getTitle())) {
            try {
                result = journalRepository.findOneByTitle(stub.getTitle());
            } catch (CriterionIsNotUnique e) {
                throw exceptionFactory.forCode(EventCode.IMPORT_JOURNAL_TITLE_NON_UNIQUE).
                        withParameter(EventParameter.UNRESOLVED_JOURNAL_INFO, journalInfo(stub)).
                        build();
            }
        }
        return result;
    }

    private Journal resolveByIssn(String issn) {
        return StringUtils.isEmpty(issn) ? null : journalRepository.findOneByIssnOrEissn(issn);
    }
    
    /**
     * Rejects a stub with nothing to search by, which would otherwise fall through every lookup
     * and be reported as not found.
     */
    private void checkJournalStub(Journal stub) {
        if (StringUtils.isEmpty(stub.getIssn()) &&
                StringUtils.isEmpty(stub.getEissn()) && 
                StringUtils.isEmpty(stub.getTitle())) {
            throw exceptionFactory.forCode(EventCode.IMPORT_EMPTY_JOURNAL_STUB).build();
        }
    }
    
    /**
     * The details come from the stub rather than from any stored journal, so the event records
     * what the input asked for.
     */
    private EventJournalInfo journalInfo(Journal stub) {
        EventJournalInfo result = new EventJournalInfo();
        result.setJournalTitle(stub.getTitle());
        result.setJournalIssn(stub.getIssn());
        result.setJournalEissn(stub.getEissn());
        return result;
    }

}
