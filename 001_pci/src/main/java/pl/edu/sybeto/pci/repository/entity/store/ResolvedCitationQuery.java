/*
 * Describes a filter, sort and page request for resolved citations. Callers build it by chaining
 * with methods, and a store reads it through the has and get methods. Each kind of criterion marks
 * "unset" in its own way: ints hold -1 and their has checks test a valid range, strings count as
 * unset when blank, objects and boxed Booleans when null, and the three id and index sets when
 * empty. Paging comes from PaginationQuery through skip and limit. The following and preceding
 * methods share one pair of anchor fields, so whichever is called last decides the stored date and
 * id.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.citations.ResolverType;
import pl.edu.sybeto.pci.repository.query.PaginationQuery;

public class ResolvedCitationQuery extends PaginationQuery implements EntityQuery<ResolvedCitation> {

    private String citationId;

    private String sourceArticleId;

    /**
     * Holds -1 until set. hasSourcePublishedYear accepts only values above zero, so a year of 0
     * also reads as unset.
     */
    private int sourcePublishedYear = -1;

    private String targetJournalId;

    private String targetArticleId;

    private int targetPublishedYearBegin = -1;

    private int targetPublishedYearEnd = -1;

    /**
     * Also -1 until set, but hasCitationIndex accepts zero and up, so index 0 is a real filter.
     */
    private int citationIndex = -1;

    private Date latestSolutionDate;

    private ResolverType resolverType;

    /**
     * Boxed so that null means no filter on proposals, while true or false filters on that value.
     * The two changed flags below follow the same rule.
     */
    private Boolean proposalsExists;

    private Boolean citationTextChanged;

    private Boolean targetArticleChanged;

    /**
     * Unlike the Boolean filters, unconfirmed and error can only be switched on. No method turns
     * them back off.
     */
    private boolean unconfirmed = false;

    private boolean error = false;

    /**
     * Final sets that the In methods refill in place; an empty set means the filter is off.
     */
    private final Set<Integer> citationIndexes = new HashSet<>();

    private final Set<String> sourceArticleIds = new HashSet<>();

    private final Set<String> targetArticleIds = new HashSet<>();

    /**
     * Each sort keeps its enabled flag apart from its direction flag, so a direction of false on
     * its own does not mean sorting is off.
     */
    private boolean sortByModificationDateDirectionAsc = false;

    private boolean sortByModificationDate = false;

    private boolean sortByModificationDateAndIdDirectionAsc = false;

    private boolean sortByModificationDateAndId = false;

    private boolean followingByDateAndId = false;

    private boolean precedingByDateAndId = false;

    /**
     * Anchor shared by the following and preceding requests, copied from a citation's
     * last-modified date and id.
     */
    private Date modificationDate;

    private String id;

    public ResolvedCitationQuery withCitationId(String id) {
        this.citationId = id;
        return this;
    }

    public ResolvedCitationQuery withSourceArticleId(String id) {
        this.sourceArticleId = id;
        return this;
    }

    public ResolvedCitationQuery withSourcePublishedYear(int publishedYear) {
        this.sourcePublishedYear = publishedYear;
        return this;
    }

    public ResolvedCitationQuery withTargetArticleId(String id) {
        this.targetArticleId = id;
        return this;
    }

    /**
     * Clamps rather than swaps: when begin is after end, begin is lowered to end, so (2015, 2010)
     * becomes 2010 to 2010. Non-positive bounds are still stored, but hasTargetPublishedYearRange
     * then reports no range.
     */
    public ResolvedCitationQuery withTargetPublishedYearRange(int begin, int end) {
        if (begin > end) {
            begin = end;
        }
        this.targetPublishedYearBegin = begin;
        this.targetPublishedYearEnd = end;
        return this;
    }

    public ResolvedCitationQuery withCitationIndex(int index) {
        this.citationIndex = index;
        return this;
    }

    public ResolvedCitationQuery withTargetJournalId(String id) {
        this.targetJournalId = id;
        return this;
    }

    public ResolvedCitationQuery withSolutionDateBefore(Date date) {
        this.latestSolutionDate = date;
        return this;
    }

    public ResolvedCitationQuery withResolverType(ResolverType resolver) {
        this.resolverType = resolver;
        return this;
    }

    /**
     * Passing null removes this criterion again, since hasProposalsExists only tests for null.
     */
    public ResolvedCitationQuery withProposalsExists(Boolean notifications) {
        this.proposalsExists = notifications;
        return this;
    }

    public ResolvedCitationQuery withCitationTextChanged(Boolean changed) {
        this.citationTextChanged = changed;
        return this;
    }

    public ResolvedCitationQuery withTargetArticleChanged(Boolean changed) {
        this.targetArticleChanged = changed;
        return this;
    }

    public ResolvedCitationQuery withUnconfirmed() {
        this.unconfirmed = true;
        return this;
    }

    public ResolvedCitationQuery withError() {
        this.error = true;
        return this;
    }

    /**
     * Replaces any earlier indexes instead of adding to them. An empty collection leaves the set
     * empty, which hasCitationIndexes reads as no filter. A null collection makes addAll throw
     * after the set has already been cleared.
     */
    public ResolvedCitationQuery withCitationIndexIn(Collection<Integer> indexes) {
        this.citationIndexes.clear();
        this.citationIndexes.addAll(indexes);
        return this;
    }

    /**
     * Same replace-and-clear behaviour as withCitationIndexIn, applied to source article ids.
     */
    public ResolvedCitationQuery withSourceArticleIdIn(Collection<String> ids) {
        this.sourceArticleIds.clear();
        this.sourceArticleIds.addAll(ids);
        return this;
    }

    public ResolvedCitationQuery withTargetArticleIdIn(Collection<String> ids) {
        this.targetArticleIds.clear();
        this.targetArticleIds.addAll(ids);
        return this;
    }

    /**
     * Turns sorting on whatever the argument is, so passing false asks for descending order rather
     * than for no sort.
     */
    public ResolvedCitationQuery withSortByModificationDateAsc(boolean ascending) {
        this.sortByModificationDate = true;
        this.sortByModificationDateDirectionAsc = ascending;
        return this;
    }

    public ResolvedCitationQuery withSortByModificationDateAndIdAsc(boolean ascending) {
        this.sortByModificationDateAndId = true;
        this.sortByModificationDateAndIdDirectionAsc = ascending;
        return this;
    }

    /**
     * Reads the citation's metadata, so both the citation and its metadata must be non-null. Only
     * the following flag is set. A later withPrecedingByModificationDateAndId call overwrites the
     * date and id and leaves both flags true.
     */
    public ResolvedCitationQuery withFollowingByModificationDateAndId(ResolvedCitation citation) {
        this.followingByDateAndId = true;
        this.modificationDate = citation.getMetadata().getLastModifiedDate();
        this.id = citation.getId();
        return this;
    }

    public ResolvedCitationQuery withPrecedingByModificationDateAndId(ResolvedCitation citation) {
        this.precedingByDateAndId = true;
        this.modificationDate = citation.getMetadata().getLastModifiedDate();
        this.id = citation.getId();
        return this;
    }

    /**
     * Delegates to PaginationQuery and returns this, so the chain keeps the ResolvedCitationQuery
     * type.
     */
    public ResolvedCitationQuery skip(int skip) {
        setSkip(skip);
        return this;
    }

    public ResolvedCitationQuery limit(int limit) {
        setLimit(limit);
        return this;
    }

    public boolean hasSourceArticleId() {
        return StringUtils.isNotBlank(this.sourceArticleId);
    }

    public boolean hasCitationId() {
        return StringUtils.isNotBlank(this.citationId);
    }

    public boolean hasSourcePublishedYear() {
        return sourcePublishedYear > 0;
    }

    public boolean hasTargetArticleId() {
        return StringUtils.isNotBlank(targetArticleId);
    }

    /**
     * Both bounds must be positive, so the default -1 in either one means no range.
     */
    public boolean hasTargetPublishedYearRange() {
        return targetPublishedYearBegin > 0 && targetPublishedYearEnd > 0;
    }

    public boolean hasCitationIndex() {
        return citationIndex >= 0;
    }

    public boolean hasTargetJournalId() {
        return StringUtils.isNotBlank(targetJournalId);
    }

    public boolean hasLatestSolutionDate() {
        return this.latestSolutionDate != null;
    }

    public boolean hasSortByModificationDate() {
        return this.sortByModificationDate;
    }

    public boolean hasSortByModificationDateAndId() {
        return this.sortByModificationDateAndId;
    }

    public boolean hasResolverType() {
        return this.resolverType != null;
    }

    public boolean hasProposalsExists() {
        return this.proposalsExists != null;
    }

    public boolean hasCitationTextChanged() {
        return this.citationTextChanged != null;
    }

    public boolean hasTargetArticleChanged() {
        return this.targetArticleChanged != null;
    }

    public boolean hasUnconfirmed() {
        return this.unconfirmed;
    }

    public boolean hasError() {
        return this.error;
    }

    public boolean hasCitationIndexes() {
        return this.citationIndexes.size() > 0;
    }

    public boolean hasSourceArticleIds() {
        return this.sourceArticleIds.size() > 0;
    }

    public boolean hasTargetArticleIds() {
        return this.targetArticleIds.size() > 0;
    }

    public boolean hasFollowingByModificationDateAndId() {
        return followingByDateAndId;
    }

    public boolean hasPrecedingByModificationDateAndId() {
        return precedingByDateAndId;
    }

    public String getCitationId() {
        return citationId;
    }

    public String getSourceArticleId() {
        return sourceArticleId;
    }

    public String getTargetArticleId() {
        return targetArticleId;
    }

    public int getCitationIndex() {
        return citationIndex;
    }

    public int getSourcePublishedYear() {
        return sourcePublishedYear;
    }

    public int getTargetPublishedYearBegin() {
        return targetPublishedYearBegin;
    }

    public int getTargetPublishedYearEnd() {
        return targetPublishedYearEnd;
    }

    public String getTargetJournalId() {
        return targetJournalId;
    }

    public Date getLatestSolutionDate() {
        return latestSolutionDate;
    }

    public ResolverType getResolverType() {
        return resolverType;
    }

    public Boolean getProposalsExists() {
        return proposalsExists;
    }

    public Boolean getCitationTextChanged() {
        return citationTextChanged;
    }

    public Boolean getTargetArticleChanged() {
        return targetArticleChanged;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller alter this query's filter.
     */
    public Set<Integer> getCitationIndexes() {
        return citationIndexes;
    }

    public Set<String> getSourceArticleIds() {
        return sourceArticleIds;
    }

    public Set<String> getTargetArticleIds() {
        return targetArticleIds;
    }

    /**
     * Meaningful only when hasSortByModificationDate is true. The default false here stands for
     * not ascending.
     */
    public boolean getSortByModificationDateAsc() {
        return sortByModificationDateDirectionAsc;
    }

    public boolean getSortByModificationDateAndIdAsc() {
        return sortByModificationDateAndIdDirectionAsc;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    /**
     * Id of the anchor citation set by the following or preceding methods. It is not the
     * citationId criterion.
     */
    public String getId() {
        return id;
    }

}
