/*
 * Describes changes to write onto resolved citations. Callers build it by chaining setter methods,
 * and a store reads it through has and get pairs. Most values travel with a separate set flag, so
 * null can be written on purpose: setTargetArticleDescription(null) makes
 * hasSetTargetArticleDescription true with a null value. Removal requests such as removeProposals
 * and removeError are plain one-way flags. The solution date works differently: it has no flag,
 * counts as present only when non-null, and is cleared through its own request.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.citations.ResolverType;

public class ResolvedCitationUpdate implements EntityUpdate<ResolvedCitation> {

    /**
     * The value and its set flag belong together. The getter returns null both when nothing was
     * set and when null was set, so only the has method tells the two apart.
     */
    private ArticleDescription targetArticleDescription;

    private boolean setTargetArticleDescription = false;

    private ArticleDescription sourceArticleDescription;

    private boolean setSourceArticleDescription = false;

    private Boolean citationTextChanged;

    private boolean setCitationTextChanged = false;

    private Boolean targetArticleChanged;

    /**
     * Has no initializer, but as a boolean field it starts false like the other flags.
     */
    private boolean setTargetArticleChanged;

    private CitationNotification error;

    private boolean setError = false;

    /**
     * Kept apart from setError, so one update can carry both a new error and a removal request.
     */
    private boolean removeError = false;

    private boolean removeProposals = false;

    private Boolean checked;

    private boolean setChecked = false;

    private ResolverType resolverType;

    private boolean setResolverType;

    private String citationText;

    private boolean setCitationText = false;

    /**
     * Clearing and setting the date are separate fields, so both can be requested in one update.
     */
    private boolean clearCoansysSolutionDate;

    private Date coansysSolutionDate;

    /**
     * Starts as an empty list, so hasRemoveNotificationsProposalArticleIds is false until ids are
     * given.
     */
    private List<String> removeNotificationsProposalArticleIds = new ArrayList<>();


    public ResolvedCitationUpdate setTargetArticleDescription(ArticleDescription target) {
        this.setTargetArticleDescription = true;
        this.targetArticleDescription = target;
        return this;
    }

    public ResolvedCitationUpdate setSourceArticleDescription(ArticleDescription source) {
        this.setSourceArticleDescription = true;
        this.sourceArticleDescription = source;
        return this;
    }

    public ResolvedCitationUpdate setCitationTextChanged(Boolean newValue) {
        this.setCitationTextChanged = true;
        this.citationTextChanged = newValue;
        return this;
    }

    public ResolvedCitationUpdate setTargetArticleChanged(Boolean newValue) {
        this.setTargetArticleChanged = true;
        this.targetArticleChanged = newValue;
        return this;
    }

    public ResolvedCitationUpdate setResolverType(ResolverType resolverType) {
        this.setResolverType = true;
        this.resolverType = resolverType;
        return this;
    }

    public ResolvedCitationUpdate setCitationText(String citationText) {
        this.setCitationText = true;
        this.citationText = citationText;
        return this;
    }

    /**
     * Sets no flag. Passing null leaves hasCoansysSolutionDate false, the same as never calling
     * this method.
     */
    public ResolvedCitationUpdate setCoansysSolutionDate(Date date) {
        this.coansysSolutionDate = date;
        return this;
    }

    public ResolvedCitationUpdate clearCoansysSolutionDate() {
        this.clearCoansysSolutionDate = true;
        return this;
    }

    public ResolvedCitationUpdate removeProposals() {
        this.removeProposals = true;
        return this;
    }

    public ResolvedCitationUpdate removeError() {
        this.removeError = true;
        return this;
    }

    /**
     * Replaces earlier ids instead of adding to them. An empty list ends up as no removal request,
     * and a null list throws after the list has been cleared.
     */
    public ResolvedCitationUpdate removeNotificationsProposalArticleIds(List<String> proposalArticleIds) {
        this.removeNotificationsProposalArticleIds.clear();
        this.removeNotificationsProposalArticleIds.addAll(proposalArticleIds);
        return this;
    }

    public ResolvedCitationUpdate setError(CitationNotification error) {
        this.setError = true;
        this.error = error;
        return this;
    }

    public ResolvedCitationUpdate setChecked(Boolean newValue) {
        this.setChecked = true;
        this.checked = newValue;
        return this;
    }

    public boolean hasSetTargetArticleDescription() {
        return this.setTargetArticleDescription;
    }

    public boolean hasSetSourceArticleDescription() {
        return this.setSourceArticleDescription;
    }

    public boolean hasRemoveProposals() {
        return this.removeProposals;
    }

    public boolean hasSetCitationTextChanged() {
        return this.setCitationTextChanged;
    }

    public boolean hasSetTargetArticleChanged() {
        return this.setTargetArticleChanged;
    }

    public boolean hasRemoveNotificationsProposalArticleIds() {
        return CollectionUtils.isNotEmpty(this.removeNotificationsProposalArticleIds);
    }

    public boolean hasRemoveError() {
        return this.removeError;
    }

    public boolean hasSetError() {
        return this.setError;
    }

    /**
     * Reports whether setChecked was called, not whether the checked value is true.
     */
    public boolean hasChecked() {
        return this.setChecked;
    }

    /**
     * Reports the set flag, so a call with a null resolver type still counts as a requested
     * change.
     */
    public boolean hasResolverType() {
        return this.setResolverType;
    }

    public boolean hasCoansysSolutionDate() {
        return this.coansysSolutionDate != null;
    }

    public boolean hasClearCoansysSolutionDate() {
        return this.clearCoansysSolutionDate;
    }

    public boolean hasSetCitationText() {
        return this.setCitationText;
    }

    public ArticleDescription getTargetArticleDescription() {
        return targetArticleDescription;
    }

    public ArticleDescription getSourceArticleDescription() {
        return sourceArticleDescription;
    }

    public Boolean getCitationTextChanged() {
        return citationTextChanged;
    }

    public Boolean getTargetArticleChanged() {
        return targetArticleChanged;
    }

    public Date getCoansysSolutionDate() {
        return coansysSolutionDate;
    }

    /**
     * Read-only view over the internal list, so later calls to
     * removeNotificationsProposalArticleIds show through a view fetched earlier.
     */
    public List<String> getRemoveNotificationsProposalArticleIds() {
        return Collections.unmodifiableList(removeNotificationsProposalArticleIds);
    }

    public CitationNotification getError() {
        return error;
    }

    public Boolean getChecked() {
        return checked;
    }

    public ResolverType getResolverType() {
        return resolverType;
    }

    public String getCitationText() {
        return citationText;
    }
}
