/*
 * Links a source article to the article it cites, together with the citation text and its index in
 * the source. It also records which resolver settled the link, a date, two change flags and a
 * checked flag. Author notifications attach to it: any number of proposals kept in a list, and at
 * most one error held in a single field. Each of these is admitted only after its
 * NotificationReason is checked. It stays outside the entity hierarchy: it reports no ancestors
 * and refuses visitors.
 */
package pl.edu.sybeto.pci.domain.model.citations;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.EntityVisitor;

public class ResolvedCitation extends Entity {

    private ArticleDescription sourceArticle;

    private ArticleDescription targetArticle;

    private String citationText;

    /**
     * The only constructor always overwrites this -1, so the index comes from the caller.
     */
    private int citationIndex = -1;

    /**
     * Null until setResolverType is called; the same holds for the date below.
     */
    private ResolverType resolverType;
    
	private Date coansysSolutionDate;

    /**
     * Neither flag changes when setCitationText or setTargetArticle runs; callers set them
     * explicitly.
     */
    private boolean citationTextChanged = false;
    
    private boolean targetArticleChanged = false;

    /**
     * Final, so removeAllProposals empties this one list rather than replacing it.
     */
    private final List<CitationNotification> proposals = Lists.newArrayList();

    /**
     * Null means no error is attached; setError replaces any previous one.
     */
    private CitationNotification error = null;

    private boolean checked = false;

    public ResolvedCitation(ArticleDescription sourceArticle, ArticleDescription targetArticle,
    		int citationIndex, String citationText) {
        this.sourceArticle = sourceArticle;
        this.targetArticle = targetArticle;
        this.citationIndex = citationIndex;
        this.citationText = citationText;
    }

    public boolean hasError() {
        return error != null;
    }

    public boolean hasProposals() {
        // isNotEmpty also treats a null list as empty, but this final list is never null.
        return CollectionUtils.isNotEmpty(proposals);
    }

    public String getCitationText() {
        return citationText;
    }

    public int getCitationIndex() {
    	return citationIndex;
    }
    
    public ArticleDescription getSourceArticle() {
        return sourceArticle;
    }

    public void setSourceArticle(ArticleDescription sourceArticle) {
        this.sourceArticle = sourceArticle;
    }

    public ArticleDescription getTargetArticle() {
        return targetArticle;
    }

    public void setTargetArticle(ArticleDescription targetArticle) {
        this.targetArticle = targetArticle;
    }

    public void setCitationText(String citationText) {
		this.citationText = citationText;
	}

	public void setCitationIndex(int citationIndex) {
		this.citationIndex = citationIndex;
	}

	public List<CitationNotification> getProposals() {
        // Returns a read-only view that reflects later additions; changes must go through
        // addProposal or removeAllProposals.
        return Collections.unmodifiableList(proposals);
    }

    public void addProposal(CitationNotification citationNotification) {
        // A notification of any other reason throws IllegalArgumentException; a duplicate proposal
        // is added again without a check.
        Preconditions.checkArgument(citationNotification.getNotificationReason() == NotificationReason.PROPOSAL);
        proposals.add(citationNotification);
    }

    public void removeAllProposals() {
        proposals.clear();
    }

    public ResolverType getResolverType() {
        return resolverType;
    }

    public void setResolverType(ResolverType resolverType) {
        this.resolverType = resolverType;
    }

	public Date getCoansysSolutionDate() {
		return coansysSolutionDate;
	}

	public void setCoansysSolutionDate(Date coansysSolutionDate) {
		this.coansysSolutionDate = coansysSolutionDate;
	}

    public boolean isCitationTextChanged() {
        return citationTextChanged;
    }

    public void setCitationTextChanged(boolean citationTextChanged) {
        this.citationTextChanged = citationTextChanged;
    }
    
    public boolean isTargetArticleChanged() {
        return targetArticleChanged;
    }
    
    public void setTargetArticleChanged(boolean targetArticleChanged) {
        this.targetArticleChanged = targetArticleChanged;
    }

    public CitationNotification getError() {
        return error;
    }

    public void setError(CitationNotification error) {
        // A non-error notification throws IllegalArgumentException, and a null argument fails on
        // the dereference; cleanError is the way to remove the error.
        Preconditions.checkArgument(error.getNotificationReason() == NotificationReason.ERROR);
        this.error = error;
    }

    public void cleanError() {
        this.error = null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A citation stands outside the journal hierarchy, so it has no ancestors.
     */
    @Override
    public List<Entity> getAncestors() {
        return Collections.emptyList();
    }

    /**
     * Entity visitors know only the journal hierarchy.
     */
    @Override
    public <R> R accept(EntityVisitor<R> visitor) {
        throw new UnsupportedOperationException("citations are not visited");
    }
}
