/*
 * Declares citation storage: lookup by id, valid citations by source or target article, paging and
 * stepping through unconfirmed citations, and updates that confirm targets, attach proposals or
 * errors, set the checked flag or remove citations.
 */
package pl.edu.sybeto.pci.repository;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;

public interface CitationsRepository {

    public ResolvedCitation getById(String citationId) throws ObjectNotFoundException;

    public List<ResolvedCitation> findValidCitationsWithSource(String articleId);

    public List<ResolvedCitation> findValidCitationsWithTarget(String id);

    /**
     * Returns one page of unconfirmed citations together with their total count.
     */
    public ResultsPage<ResolvedCitation> findUnconfirmedCitations(int offset, int limit);

    public String findNextUnconfirmed(ResolvedCitation data);

    public String findPreviousUnconfirmed(ResolvedCitation data);

    /**
     * With Spring method security enabled, only callers holding the role named by
     * RoleName.PCI_ADMIN may confirm a target.
     */
    @PreAuthorize("hasRole(T(pl.edu.sybeto.pci.domain.model.users.RoleName).PCI_ADMIN.toString())")
    public void confirmCitationTarget(String citationId, ArticleDescription articleDescription);

    public void addProposalToCitation(CitationNotification notification, String articleId, int citationIndex);

    public void addErrorToCitation(CitationNotification notification, String citationId);

    public void citationChecked(String citationId, boolean checked);

    /**
     * The same admin-only check guards removal.
     */
    @PreAuthorize("hasRole(T(pl.edu.sybeto.pci.domain.model.users.RoleName).PCI_ADMIN.toString())")
    public void remove(String citationId);
}
