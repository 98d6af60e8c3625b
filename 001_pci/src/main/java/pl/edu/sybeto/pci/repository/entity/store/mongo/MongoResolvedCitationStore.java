/*
 * Translates resolved-citation query and update objects into Spring Data MongoDB `Query` and
 * `Update` objects for records of `ResolvedCitationRecord`, by overriding hooks of the generic
 * updatable store base class. Each `hasX` flag on the query adds one criterion built by a small
 * helper; optional sorting, paging and keyset (next/previous) filters are then layered on. The
 * unconfirmed filter and the next/previous filter are merged last, because both are `$or`
 * expressions. Each `hasX` flag on the update adds a `$set`, `$unset` or `$pull` on a field path;
 * domain fields sit under the record's `object` subdocument, while `lastModifiedDate` and `_id`
 * are top-level.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import com.mongodb.BasicDBObjectBuilder;
import com.mongodb.DBObject;

import java.util.Collection;
import java.util.Date;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.citations.ResolverType;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationQuery;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationUpdate;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.ResolvedCitationRecord;

@Service("resolvedCitationStore")
public class MongoResolvedCitationStore extends AbstractUpdatableEntityStore<ResolvedCitation, ResolvedCitationRecord, ResolvedCitationQuery, ResolvedCitationUpdate> {

    /**
     * Paths prefixed with `object.` address fields inside the stored subdocument, so renaming a
     * domain field means changing the matching constant here.
     */
    private static final String PROPERTY_TARGET_ARTICLE = "object.targetArticle";
    private static final String PROPERTY_TARGET_ARTICLE_ID = "object.targetArticle.articleId";
    private static final String PROPERTY_TARGET_PUBLISHED_YEAR = "object.targetArticle.publishedYear";
    private static final String PROPERTY_TARGET_JOURNAL_ID = "object.targetArticle.journalId";
    private static final String PROPERTY_SOURCE_ARTICLE = "object.sourceArticle";
    private static final String PROPERTY_SOURCE_ARTICLE_ID = "object.sourceArticle.articleId";
    private static final String PROPERTY_SOURCE_PUBLISHED_YEAR = "object.sourceArticle.publishedYear";
    private static final String PROPERTY_CITATION_INDEX = "object.citationIndex";
    private static final String PROPERTY_CITATION_TEXT = "object.citationText";
    private static final String PROPERTY_COANSYS_SOLUTION_DATE = "object.coansysSolutionDate";
    private static final String PROPERTY_RESOLVER_TYPE = "object.resolverType";
    private static final String PROPERTY_PROPOSALS = "object.proposals";
    private static final String PROPERTY_CITATION_TEXT_CHANGED = "object.citationTextChanged";
    private static final String PROPERTY_TARGET_ARTICLE_CHANGED = "object.targetArticleChanged";
    private static final String PROPERTY_ERROR = "object.error";
    private static final String PROPERTY_CHECKED = "object.checked";
    private static final String PROPERTY_MODIFICATION_DATE = "lastModifiedDate";
    private static final String F_ID = "_id";

    public MongoResolvedCitationStore() {
        super(ResolvedCitationRecord.class);
    }

    @Override
    protected ResolvedCitationRecord createRecord(ResolvedCitation resolvedCitation) {
        return new ResolvedCitationRecord(resolvedCitation, null);
    }


    /**
     * Builds one query from every flag that is set, and each criterion is ANDed with the rest. An
     * empty query object therefore yields an unrestricted query.
     */
    @Override
    protected Query convertToMongoQuery(ResolvedCitationQuery query) {
        Query result = new Query();

        // Querying by source article also sorts by citation index, so a source's citations come
        // back in ascending index order.
        if (query.hasSourceArticleId()) {
            result.addCriteria(sourceArticleIdCriterion(query.getSourceArticleId()));
            result.with(new Sort(Sort.Direction.ASC, PROPERTY_CITATION_INDEX));
        }

        if (query.hasCitationId()) {
            result.addCriteria(citationIdCriterion(query.getCitationId()));
        }

        if (query.hasTargetArticleId()) {
            result.addCriteria(targetArticleIdCriterion(query.getTargetArticleId()));
        }

        if (query.hasCitationIndex()) {
            result.addCriteria(indexCriterion(query.getCitationIndex()));
        }

        if (query.hasSourcePublishedYear()) {
            result.addCriteria(sourcePublishedYearCriterion(query.getSourcePublishedYear()));
        }

        if (query.hasTargetPublishedYearRange()) {
            result.addCriteria(targetPublishedYearRangeCriterion(query.getTargetPublishedYearBegin(), query.getTargetPublishedYearEnd()));
        }

        if (query.hasTargetJournalId()) {
            result.addCriteria(targetJournalIdCriterion(query.getTargetJournalId()));
        }

        if (query.hasLatestSolutionDate()) {
            result.addCriteria(solutionDateBeforeCriterion(query.getLatestSolutionDate()));
        }

        if (query.hasResolverType()) {
            result.addCriteria(resolverTypeCriterion(query.getResolverType()));
        }

        if (query.hasProposalsExists()) {
            result.addCriteria(proposalsExistsCriterion(query.getProposalsExists()));
        }

        if (query.hasCitationTextChanged()) {
            result.addCriteria(citationTextChangedCriterion(query.getCitationTextChanged()));
        }

        if (query.hasTargetArticleChanged()) {
            result.addCriteria(targetArticleChangedCriterion(query.getTargetArticleChanged()));
        }

        if (query.hasCitationIndexes()) {
            result.addCriteria(indexesCriterion(query.getCitationIndexes()));
        }

        if (query.hasSourceArticleIds()) {
            result.addCriteria(sourceArticleIdsCriterion(query.getSourceArticleIds()));
        }

        if (query.hasTargetArticleIds()) {
            result.addCriteria(targetArticleIdsCriterion(query.getTargetArticleIds()));
        }

        // Sorting by date alone does not break ties on equal dates; the date-and-id variant below
        // adds `_id` as a tie-breaker. That stable order is what the following/preceding keyset
        // criteria assume.
        if (query.hasSortByModificationDate()) {
            boolean ascending = query.getSortByModificationDateAsc();
            result.with(new Sort(SortDirection(ascending), PROPERTY_MODIFICATION_DATE));
        }

        if (query.hasSortByModificationDateAndId()) {
            Sort.Direction direction = SortDirection(query.getSortByModificationDateAndIdAsc());
            result.with(new Sort(direction, PROPERTY_MODIFICATION_DATE, F_ID));
        }

        // Paging applies only when both values are usable. For example, skip 20 with limit 10
        // returns the third page of ten. A limit of 0 or a negative skip leaves the full result
        // unpaged.
        if (query.getSkip() >= 0 && query.getLimit() > 0) {
            result.skip(query.getSkip()).limit(query.getLimit());
        }

        if (query.hasError()) {
            result.addCriteria(errorCriterion());
        }

        // Runs last so that the unconfirmed `$or` and the keyset `$or` can be combined into one
        // criterion rather than added separately.
        nextPreviousAndUnconfirmed(query, result);

        return result;
    }

    /**
     * Both the unconfirmed filter and the keyset filter are built with `orOperator`, so each would
     * occupy the top-level `$or` key. When both are present they are nested under one `$and`
     * through `andSafeCriterion`. When only the keyset filter is present, it is added directly.
     */
    private void nextPreviousAndUnconfirmed(ResolvedCitationQuery query, Query result) {
        Criteria nextPreviousCriteria = nextPreviousCriteria(query);
        if (query.hasUnconfirmed()) {
            result.addCriteria(andSafeCriterion(unconfirmedCriterion(), nextPreviousCriteria));
        } else {
            if (nextPreviousCriteria != null) {
                result.addCriteria(nextPreviousCriteria);
            }
        }
    }

    /**
     * Returns a keyset criterion only when exactly one direction is requested. If both directions
     * are requested, or neither, the result is null and no position filter is applied.
     */
    private Criteria nextPreviousCriteria(ResolvedCitationQuery query) {
        Criteria nextPreviousCriteria = null;
        boolean hasNext = query.hasFollowingByModificationDateAndId();
        boolean hasPrevious = query.hasPrecedingByModificationDateAndId();
        if (hasNext && !hasPrevious) {
            nextPreviousCriteria = followingByModificationDateAndIdCriterion(query.getModificationDate(), query.getId());
        } else if (!hasNext && hasPrevious) {
            nextPreviousCriteria = precedingByModificationDateAndIdCriterion(query.getModificationDate(), query.getId());
        }
        return nextPreviousCriteria;
    }

    private Sort.Direction SortDirection(boolean ascending) {
        return ascending ? Sort.Direction.ASC : Sort.Direction.DESC;
    }


    protected Criteria citationIdCriterion(String citationId) {
        return Criteria.where(F_ID).is(citationId);
    }

    protected Criteria differentCitationIdCriterion(String citationId) {
        return Criteria.where(F_ID).ne(citationId);
    }

    private Criteria sourceArticleIdCriterion(String sourceArticleId) {
        return Criteria.where(PROPERTY_SOURCE_ARTICLE_ID).is(sourceArticleId);
    }

    private Criteria targetArticleIdCriterion(String targetArticleId) {
        return Criteria.where(PROPERTY_TARGET_ARTICLE_ID).is(targetArticleId);
    }

    private Criteria indexCriterion(int index) {
        return Criteria.where(PROPERTY_CITATION_INDEX).is(index);
    }

    private Criteria sourcePublishedYearCriterion(int year) {
        return Criteria.where(PROPERTY_SOURCE_PUBLISHED_YEAR).is(year);
    }

    private Criteria targetJournalIdCriterion(String id) {
        return Criteria.where(PROPERTY_TARGET_JOURNAL_ID).is(id);
    }

    /**
     * Both bounds are inclusive: begin 2010 and end 2012 match 2010, 2011 and 2012.
     */
    private Criteria targetPublishedYearRangeCriterion(int beginYear, int endYear) {
        return Criteria.where(PROPERTY_TARGET_PUBLISHED_YEAR).gte(beginYear).lte(endYear);
    }

    /**
     * The comparison is strictly earlier than the given date. Records without a solution date do
     * not satisfy `$lt` and are therefore excluded.
     */
    private Criteria solutionDateBeforeCriterion(Date solutionDate) {
        return Criteria.where(PROPERTY_COANSYS_SOLUTION_DATE).lt(solutionDate);
    }

    /**
     * The resolver is matched by its enum constant name, so stored values are expected to be the
     * name strings.
     */
    private Criteria resolverTypeCriterion(ResolverType resolver) {
        return Criteria.where(PROPERTY_RESOLVER_TYPE).is(resolver.name());
    }

    /**
     * `true` maps to `$not: {$size: 0}`. Under MongoDB `$not` semantics, this also matches records
     * that have no proposals field at all. `false` matches only an existing empty array.
     */
    private Criteria proposalsExistsCriterion(Boolean notificationsExists) {
        if (notificationsExists) {
            return Criteria.where(PROPERTY_PROPOSALS).not().size(0);
        } else {
            return Criteria.where(PROPERTY_PROPOSALS).size(0);
        }
    }

    private Criteria citationTextChangedCriterion(Boolean citationTextChanged) {
        return Criteria.where(PROPERTY_CITATION_TEXT_CHANGED).is(citationTextChanged);
    }

    private Criteria targetArticleChangedCriterion(Boolean targetArticleChanged) {
        return Criteria.where(PROPERTY_TARGET_ARTICLE_CHANGED).is(targetArticleChanged);
    }

    /**
     * A citation counts as unconfirmed if any one of four conditions holds: its text changed, its
     * target changed, it has proposals, or an error field is present.
     */
    private Criteria unconfirmedCriterion() {
        return new Criteria().orOperator(citationTextChangedCriterion(true), targetArticleChangedCriterion(true), proposalsExistsCriterion(true), errorCriterion());
    }

    /**
     * `$exists: true` matches whenever the field is present, even if its stored value is null.
     */
    private Criteria errorCriterion() {
        return Criteria.where(PROPERTY_ERROR).exists(true);
    }

    private Criteria indexesCriterion(Collection<Integer> indexes) {
        return Criteria.where(PROPERTY_CITATION_INDEX).in(indexes);
    }

    private Criteria sourceArticleIdsCriterion(Collection<String> ids) {
        return Criteria.where(PROPERTY_SOURCE_ARTICLE_ID).in(ids);
    }

    private Criteria targetArticleIdsCriterion(Collection<String> ids) {
        return Criteria.where(PROPERTY_TARGET_ARTICLE_ID).in(ids);
    }

    /**
     * Keyset condition for the records after a cursor at (date, id). It matches a later date, or
     * the same date with a greater `_id`. For example, with cursor (D, "b"), the record (D, "c")
     * matches but (D, "a") does not. Pair it with the ascending date-and-id sort to page forward.
     */
    private Criteria followingByModificationDateAndIdCriterion(Date date, String id) {
        return new Criteria().orOperator(
                Criteria.where(PROPERTY_MODIFICATION_DATE).gt(date),
                new Criteria().andOperator(
                        Criteria.where(PROPERTY_MODIFICATION_DATE).is(date),
                        Criteria.where(F_ID).gt(id)
                )
        );
    }

    /**
     * Mirror of the following condition: it matches an earlier date, or the same date with a
     * smaller `_id`. Paging backward in order needs the descending date-and-id sort.
     */
    private Criteria precedingByModificationDateAndIdCriterion(Date date, String id) {
        return new Criteria().orOperator(
                Criteria.where(PROPERTY_MODIFICATION_DATE).lt(date),
                new Criteria().andOperator(
                        Criteria.where(PROPERTY_MODIFICATION_DATE).is(date),
                        Criteria.where(F_ID).lt(id)
                )
        );
    }

    /**
     * Null-tolerant AND: a missing side is dropped, and only two present criteria are wrapped in
     * `andOperator`. The unconfirmed side is never null here, but the keyset side may be.
     */
    private Criteria andSafeCriterion(Criteria first, Criteria second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            return new Criteria().andOperator(first, second);
        }
    }

    /**
     * Collects every requested change into one `Update`, so all of them are applied together in a
     * single MongoDB update.
     */
    @Override
    protected Update convertToMongoUpdate(ResolvedCitationUpdate update) {
        Update result = new Update();

        if (update.hasSetTargetArticleDescription()) {
            // A null description removes the whole target subdocument instead of storing null.
            // After that, criteria on `object.targetArticle.articleId` no longer match the record.
            if (update.getTargetArticleDescription() == null) {
                result.unset(PROPERTY_TARGET_ARTICLE);
            } else {
                result.set(PROPERTY_TARGET_ARTICLE, update.getTargetArticleDescription());
            }
        }

        if (update.hasRemoveProposals()) {
            // pulls proposals equal to a notification with all fields null
            CitationNotification notification = new CitationNotification(null, null);
            notification.setCreationDate(null);
            result.pull(PROPERTY_PROPOSALS, notification);
        }

        // Same null-means-unset rule as for the target article, applied to the source subdocument.
        if (update.hasSetSourceArticleDescription()) {
            if (update.getSourceArticleDescription() == null) {
                result.unset(PROPERTY_SOURCE_ARTICLE);
            } else {
                result.set(PROPERTY_SOURCE_ARTICLE, update.getSourceArticleDescription());
            }
        }

        if (update.hasSetCitationTextChanged()) {
            result.set(PROPERTY_CITATION_TEXT_CHANGED, update.getCitationTextChanged());
        }

        if (update.hasSetTargetArticleChanged()) {
            result.set(PROPERTY_TARGET_ARTICLE_CHANGED, update.getTargetArticleChanged());
        }

        // Builds `{proposedArticleId: {$in: ids}}`, so `$pull` removes every proposal whose
        // proposed article id appears in the given collection. Other proposals are kept.
        if (update.hasRemoveNotificationsProposalArticleIds()) {
            DBObject pullUpdate = BasicDBObjectBuilder
                    .start().push("proposedArticleId")
                    .add("$in", update.getRemoveNotificationsProposalArticleIds())
                    .get();
            result.pull(PROPERTY_PROPOSALS, pullUpdate);
        }

        if (update.hasRemoveError()) {
            result.unset(PROPERTY_ERROR);
        }

        // If this flag and the remove-error flag are both set, the update carries both a set and
        // an unset on the same path.
        if (update.hasSetError()) {
            result.set(PROPERTY_ERROR, update.getError());
        }

        if (update.hasChecked()) {
            result.set(PROPERTY_CHECKED, update.getChecked());
        }

        // Clearing removes the field, so the record then fails the solution-date-before criterion,
        // which needs the date to be present.
        if (update.hasClearCoansysSolutionDate()) {
            result.unset(PROPERTY_COANSYS_SOLUTION_DATE);
        }

        if (update.hasCoansysSolutionDate()) {
            result.set(PROPERTY_COANSYS_SOLUTION_DATE, update.getCoansysSolutionDate());
        }

        // The query side compares the resolver by its name string. That only matches if this value
        // is stored in the same form.
        if (update.hasResolverType()) {
            result.set(PROPERTY_RESOLVER_TYPE, update.getResolverType());
        }

        // The citation text is set as given. The text-changed flag is not touched here and must be
        // set separately through its own update flag.
        if (update.hasSetCitationText()) {
            result.set(PROPERTY_CITATION_TEXT, update.getCitationText());
        }

        return result;
    }
}
