/*
 * Imports one citation resolution proposed by Coansys, and after a run removes Coansys resolutions
 * that the run did not refresh. importCitation loads the source article, checks the reference
 * index and text, and loads the target through verifySolution; a null target gives REJECTED.
 * Otherwise the stored ResolvedCitation for the source id and index is either left as it is, with
 * only its Coansys date refreshed (UNCHANGED), or created or rewritten and saved (IMPORTED).
 * cleanupAfterImport depends on that date: called after all importCitation calls of a run with the
 * run's start time, it treats Coansys records dated before that time as stale.
 */
package pl.edu.sybeto.pci.services.citations;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.citations.ResolverType;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationQuery;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationUpdate;
import pl.edu.sybeto.pci.repository.entity.store.mongo.MongoResolvedCitationStore;
import pl.edu.sybeto.pci.services.citations.exception.CoansysImportException;
import pl.edu.sybeto.synat.common.content.DiacriticsRemover;

@Service
public class CitationsCoansysImportServiceImpl implements CitationsCoansysImportService {

    private static final Logger logger = LoggerFactory.getLogger(CitationsCoansysImportServiceImpl.class);

    @Autowired
    private MongoResolvedCitationStore resolvedCitationStore;

    @Autowired
    private ArticleRepository articleRepository;

    @Override
    public CitationImportResult importCitation(final String sourceArticleId, final int citationIndex,
                                               final String citationText, final String targetArticleId)
            throws CoansysImportException {

        // Loaded once and reused for validation, for the source description and for the reference
        // text of a new record.
        Article sourceArticle = articleRepository.findById(sourceArticleId);
        // Non-null only when the source exists, the index is within its references, the text
        // matches and the target exists.
        Article targetArticle = verifySolution(sourceArticleId, citationIndex, citationText, targetArticleId,
                sourceArticle);

        CitationImportResult result;
        if (targetArticle == null) {
            result = CitationImportResult.REJECTED;
        } else {
            ArticleDescription sourceArticleDesc = new ArticleDescription(sourceArticle);
            ArticleDescription targetArticleDesc = new ArticleDescription(targetArticle);

            // Looks the record up by source article id and citation index, and may return null
            // when no record exists yet.
            ResolvedCitation current = findCitation(sourceArticleId, citationIndex);

            // Same target means nothing is saved. The date is refreshed only for a Coansys-owned
            // record, so cleanupAfterImport does not remove it; a human-resolved record with the
            // same target is not touched and is still reported UNCHANGED.
            if (isSolutionTargetTheSameAsCurrent(targetArticleId, current)) {
                result = CitationImportResult.UNCHANGED;
                if (ResolverType.COANSYS == current.getResolverType()) {
                    updateCoansysSolutionDateToNow(current.getId());
                }
            } else {
                if (current == null) {
                    // newly detected citation from Coansys: creating new citation resolution record
                    // with the article's own reference text (Coansys's has no diacritics)
                    current = newResolvedCitation(citationIndex,
                            sourceArticle.getReferences().get(citationIndex).getRefText(), sourceArticleDesc,
                            targetArticleDesc);
                } else if (current.getTargetArticle() == null) {
                    // citation that previously had no resolution is now successfully resolved:
                    // changing citation resolution record to fresh coansys solution
                    resolvedCitationWithoutTarget(targetArticleDesc, current);
                } else if (current.getResolverType() == ResolverType.COANSYS) {
                    // previous coansys solution different than new one: updating citation resolution record with new
                    // coansys solution and old solution moved to notifications
                    newSolutionForCoansysSolvedCitation(targetArticleDesc, current);
                } else {
                    // there is human solution of citation, and now Coansys suggests another solution:
                    // keeping human solution as a current solution and new Coansys solution
                    // is added to notifications
                    solutionProposalForHumanSolvedCitation(targetArticleId, current);
                }

                // One save covers all four branches, because each of them either creates or
                // changes the record in place.
                resolvedCitationStore.save(current);
                result = CitationImportResult.IMPORTED;
            }
        }
        return result;
    }

    /**
     * The human target stays the current one and only a proposal naming the Coansys target is
     * added. The record is marked unchecked and its Coansys date is cleared.
     */
    private void solutionProposalForHumanSolvedCitation(final String targetArticleId, final ResolvedCitation current) {
        current.addProposal(CitationNotification.proposal(ResolverType.COANSYS.name(), targetArticleId));
        current.setCoansysSolutionDate(null);
        current.setChecked(false);
    }

    /**
     * The old target id is read and stored as a proposal before setTargetArticle overwrites it;
     * reversing these steps would store the new target as the proposal. The new date keeps the
     * record out of the cleanup for this run.
     */
    private void newSolutionForCoansysSolvedCitation(final ArticleDescription targetArticleDesc,
                                                     final ResolvedCitation current) {
        current.addProposal(CitationNotification.proposal(ResolverType.COANSYS.name(),
                current.getTargetArticle().getArticleId()));

        current.setTargetArticle(targetArticleDesc);
        current.setTargetArticleChanged(false);
        current.setCitationTextChanged(false);
        current.setCoansysSolutionDate(new Date());
        current.setChecked(false);
        current.cleanError();
    }

    /**
     * Null-safe on the record and on its target, but targetArticleId itself must be non-null.
     * Example: a stored target "A" with incoming "A" gives true, while a missing record gives
     * false.
     */
    private boolean isSolutionTargetTheSameAsCurrent(final String targetArticleId, final ResolvedCitation current) {
        return current != null && current.getTargetArticle() != null &&
                targetArticleId.equals(current.getTargetArticle().getArticleId());
    }

    /**
     * The resolver type is switched to COANSYS, so later imports and the cleanup treat this record
     * as Coansys-owned; any proposals it holds are kept.
     */
    private void resolvedCitationWithoutTarget(final ArticleDescription targetArticleDesc,
                                               final ResolvedCitation current) {
        current.setTargetArticle(targetArticleDesc);
        current.setTargetArticleChanged(false);
        current.setCitationTextChanged(false);
        current.setCoansysSolutionDate(new Date());
        current.setChecked(false);
        current.setResolverType(ResolverType.COANSYS);
    }

    /**
     * Unlike the other branches, a new record starts as checked.
     */
    private ResolvedCitation newResolvedCitation(final int citationIndex, final String citationText,
                                                 final ArticleDescription sourceArticleDesc,
                                                 final ArticleDescription targetArticleDesc) {
        ResolvedCitation current = new ResolvedCitation(sourceArticleDesc, targetArticleDesc, citationIndex,
                citationText);
        current.setCoansysSolutionDate(new Date());
        current.setChecked(true);
        current.setResolverType(ResolverType.COANSYS);
        return current;
    }

    private ResolvedCitation findCitation(final String sourceArticleId, final int citationIndex) {
        ResolvedCitationQuery query = new ResolvedCitationQuery().withCitationIndex(citationIndex)
                .withSourceArticleId(sourceArticleId);
        return resolvedCitationStore.findOne(query);
    }

    /**
     * The checks depend on their order: the index test needs a non-null source, and the text test
     * calls get(citationIndex), so it needs an index below the size. The target lookup runs only
     * after all source checks pass.
     */
    private Article verifySolution(final String sourceArticleId, final int citationIndex, final String citationText,
                                   final String targetArticleId, final Article sourceArticle) {
        Article result = null;
        if (sourceArticle == null) {
            logger.info("Can't import solution from CA for source article with id '{}' and citation  index '{}' "
                    + "because source article does not exist.", sourceArticleId, citationIndex);
        } else if (citationIndex >= sourceArticle.getReferences().size()) {
            logger.info("Can't import solution from CA for source article with id '{}' because "
                    + "citation with index '{}' does not exist in source article.", sourceArticleId, citationIndex);
        } else if (citationTextHasChanged(citationText, sourceArticle, citationIndex)) {
            logger.info("Can't import solution from CA for source article with id '{}' and "
                    + "citation index '{}' because "
                    + "citation text has changed.", sourceArticleId, citationIndex);
        } else {
            result = articleRepository.findById(targetArticleId);
            if (result == null) {
                logger.info("Can't import solution from CA for source article with id '{}' "
                        + "and citation index '{}' because target article '{}' doesn't exists.",
                        sourceArticleId, citationIndex, targetArticleId);
            }
        }
        return result;
    }

    /**
     * Compares the Coansys citation text with the "normalized" (diacritics removed) form of
     * the current citation text of the article.
     */
    private boolean citationTextHasChanged(String citationText, Article article, int citationIndex) {
        // The Coansys text must equal the article's reference text after diacritics removal;
        // StringUtils.equals also counts two nulls as equal. Any other difference, such as
        // spacing, rejects the solution.
        Reference reference = article.getReferences().get(citationIndex);
        String currentCitationText = reference.getRefText();
        String normalized = DiacriticsRemover.removeDiacritics(currentCitationText);
        boolean result = !StringUtils.equals(citationText, normalized);
        if (result) {
            logger.info("Citation text has changed: polindex raw=[" + currentCitationText + "]" +
                    " polindex normalized=[" + normalized + "] coansys=[" + citationText + "]");
        }
        return result;
    }

    /**
     * Records that importCitation refreshed during the run have a Coansys date at or after
     * importStartDate, so neither query below matches them.
     */
    @Override
    public void cleanupAfterImport(final Date importStartDate) {
        // clear old Coansys solutions of citations that have proposals, keeping the proposals
        removeCoansysOldSolutionsAndKeepProposals(importStartDate);
        // remove old Coansys solution for citation without new solution and without proposals
        removeCoansysOldSolutionForCitationsWithoutProposals(importStartDate);
    }

    /**
     * Only records with resolver type COANSYS are matched, so human-resolved records are never
     * removed here.
     */
    private void removeCoansysOldSolutionForCitationsWithoutProposals(final Date importStartDate) {
        ResolvedCitationQuery oldWithoutProposals = new ResolvedCitationQuery()
                .withResolverType(ResolverType.COANSYS)
                .withSolutionDateBefore(importStartDate)
                .withProposalsExists(false);

        resolvedCitationStore.remove(oldWithoutProposals);
    }

    /**
     * These records are kept for their proposals. The update clears the target, the error, the
     * target-changed flag and the Coansys date, but leaves the resolver type unchanged.
     */
    private void removeCoansysOldSolutionsAndKeepProposals(final Date importStartDate) {
        ResolvedCitationQuery oldWithProposals = new ResolvedCitationQuery()
                .withResolverType(ResolverType.COANSYS)
                .withSolutionDateBefore(importStartDate)
                .withProposalsExists(true);

        ResolvedCitationUpdate update = new ResolvedCitationUpdate()
                .removeError()
                .setTargetArticleChanged(false)
                .setTargetArticleDescription(null)
                .clearCoansysSolutionDate();

        resolvedCitationStore.update(oldWithProposals, update);
    }

    /**
     * Matches by record id and sets only the date field, instead of saving the whole record.
     */
    private void updateCoansysSolutionDateToNow(final String citationId) {
        ResolvedCitationQuery query = new ResolvedCitationQuery()
                .withCitationId(citationId);
        ResolvedCitationUpdate update = new ResolvedCitationUpdate()
                .setCoansysSolutionDate(new Date());
        resolvedCitationStore.update(query, update);
    }
}
