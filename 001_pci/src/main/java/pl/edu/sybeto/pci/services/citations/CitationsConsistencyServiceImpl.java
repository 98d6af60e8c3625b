/*
 * Keeps stored resolved citations in step with changes to and removals of articles. On a change,
 * CitedArticlesDiff compares both versions. Edited reference texts are copied into their records
 * and flagged, records for references cut from the end of the list are removed, and when
 * bibliographic data differs the new ArticleDescription is written wherever the article is the
 * source or the target. On removal, records whose source was deleted are removed, proposals naming
 * deleted articles are dropped, and records targeting deleted articles are removed or, if they
 * have proposals, have their target cleared.
 */
package pl.edu.sybeto.pci.services.citations;

import com.google.common.collect.DiscreteDomains;
import com.google.common.collect.Range;
import com.google.common.collect.Ranges;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationQuery;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationUpdate;
import pl.edu.sybeto.pci.repository.entity.store.mongo.MongoResolvedCitationStore;

@Service
public class CitationsConsistencyServiceImpl implements CitationsConsistencyService {
    @Autowired
    MongoResolvedCitationStore resolvedCitationStore;

    @Override
    public void updateResolvedCitationsOnArticleChange(final Article previous, final Article current) {
        // Throws if either version is null, before any update is issued.
        CitedArticlesDiff articlesDiff = new CitedArticlesDiff(previous, current);
        if(articlesDiff.hasModifiedCitations()) {
            updateCitationTextsAndSetTextChangedFlag(current.getId(), articlesDiff.getModifiedCitations());
        }
        if(articlesDiff.hasRemovedCitations()) {
            // The range covers positions that exist only in the previous version, for example
            // indexes 4 to 6 when 7 references shrink to 4.
            removeSourceArticleCitationsWithIndexRange(current.getId(), articlesDiff.getRemovedCitationsMinIndex(), articlesDiff.getRemovedCitationsMaxIndex());
        }
        // Changes to reference texts alone do not reach this branch; only issue, title,
        // contributor or page differences rewrite the descriptions.
        if(articlesDiff.isDifferenceImportant()) {
            ArticleDescription newArticleDescription  = new ArticleDescription(current);
            updateSourceArticleDescription(previous.getId(), newArticleDescription);
            updateTargetArticleAndSetCitationTargetChangedFlag(previous.getId(), newArticleDescription);
        }
    }

    @Override
    public void updateResolvedCitationsOnArticleRemove(final List<String> removedArticles) {
        // Runs first, so records of deleted source articles are gone before the later updates.
        // Proposal cleanup runs before the two target steps, which split records by whether
        // proposals exist.
        removeCitationsWithSourceArticleIn(removedArticles);
        removeNotificationsWithProposalArticleIdIn(removedArticles);
        removeCitationsWithTargetArticleInAndWithoutProposals(removedArticles);
        targetNullForCitationsWithTargetArticleInAndWithProposals(removedArticles);
    }

    /**
     * Applied to every record that has proposals, not only to those whose target was removed.
     */
    private void removeNotificationsWithProposalArticleIdIn(final List<String> removedArticles) {
        ResolvedCitationUpdate update = new ResolvedCitationUpdate()
                .removeNotificationsProposalArticleIds(removedArticles);
        ResolvedCitationQuery query = new ResolvedCitationQuery().withProposalsExists(Boolean.TRUE);
        resolvedCitationStore.update(query, update);
    }

    private void removeCitationsWithSourceArticleIn(final List<String> removedArticles) {
        ResolvedCitationQuery query = new ResolvedCitationQuery().withSourceArticleIdIn(removedArticles);
        resolvedCitationStore.remove(query);
    }

    /**
     * With no proposals there is nothing to keep, so the record is deleted.
     */
    private void removeCitationsWithTargetArticleInAndWithoutProposals(final List<String> removedArticles) {
        ResolvedCitationQuery query = new ResolvedCitationQuery().withTargetArticleIdIn(removedArticles).withProposalsExists(false);
        resolvedCitationStore.remove(query);
    }

    /**
     * One query and update for each changed index. Example: {2: "new text"} stores the new text on
     * the record for this source at index 2, sets the text-changed flag and marks it unchecked.
     */
    void updateCitationTextsAndSetTextChangedFlag(final String sourceArticleId, final Map<Integer, String> changedCitations) {
        for (Map.Entry<Integer, String> citation : changedCitations.entrySet()) {
            ResolvedCitationQuery query = new ResolvedCitationQuery().withSourceArticleId(sourceArticleId).withCitationIndex(citation.getKey());
            ResolvedCitationUpdate update = new ResolvedCitationUpdate()
                    .setCitationTextChanged(Boolean.TRUE)
                    .setCitationText(citation.getValue())
                    .setChecked(Boolean.FALSE);
            resolvedCitationStore.update(query, update);
        }
    }

    /**
     * Every citation pointing to the article gets the new description, is flagged as
     * target-changed and is marked unchecked.
     */
    private int updateTargetArticleAndSetCitationTargetChangedFlag(final String targetArticleId, final ArticleDescription targetArticleDescription) {
        ResolvedCitationQuery query = new ResolvedCitationQuery().withTargetArticleId(targetArticleId);
        ResolvedCitationUpdate update = new ResolvedCitationUpdate()
                .setTargetArticleChanged(Boolean.TRUE)
                .setTargetArticleDescription(targetArticleDescription)
                .setChecked(Boolean.FALSE);
        return resolvedCitationStore.update(query, update);
    }

    /**
     * Keeps the record for its proposals but clears the target, the error and the target-changed
     * flag.
     */
    private int targetNullForCitationsWithTargetArticleInAndWithProposals(final List<String> removedArticles) {
        ResolvedCitationQuery query = new ResolvedCitationQuery().withTargetArticleIdIn(removedArticles).withProposalsExists(true);
        ResolvedCitationUpdate update = new ResolvedCitationUpdate()
                .setTargetArticleChanged(Boolean.FALSE)
                .removeError()
                .setTargetArticleDescription(null);
        return resolvedCitationStore.update(query, update);
    }


    /**
     * Closed range, both ends inclusive: min 3 and max 5 select indexes 3, 4 and 5. The caller
     * passes the bounds only after hasRemovedCitations, so both are non-negative.
     */
    void removeSourceArticleCitationsWithIndexRange(final String sourceArticleId, final Integer minIndex, final Integer maxIndex) {
        Range<Integer> indexRange = Ranges.closed(minIndex, maxIndex);
        ResolvedCitationQuery query = new ResolvedCitationQuery().withSourceArticleId(sourceArticleId).withCitationIndexIn(indexRange.asSet(DiscreteDomains.integers()));
        resolvedCitationStore.remove(query);
    }

    /**
     * Refreshes the source description on every record of this source article.
     */
    private int updateSourceArticleDescription(final String sourceArticleId, final ArticleDescription newSourceArticleDescription) {
        ResolvedCitationQuery query = new ResolvedCitationQuery().withSourceArticleId(sourceArticleId);
        ResolvedCitationUpdate update = new ResolvedCitationUpdate()
                .setSourceArticleDescription(newSourceArticleDescription);
        return resolvedCitationStore.update(query, update);
    }
}
