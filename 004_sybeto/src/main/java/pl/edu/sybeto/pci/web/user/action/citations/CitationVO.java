/*
 * View wrapper around a ResolvedCitation that pages read through JavaBean getters. Most getters
 * delegate to the wrapped citation. Two lists, admin request descriptions and target proposals,
 * stay empty until the fluent with* methods fill them from CitationsUtil, and they are exposed
 * read-only.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.web.user.common.CitationsUtil;

public class CitationVO {

    private final ResolvedCitation resolvedCitation;

    private final List<String> adminRequestsDescriptions = new ArrayList<String>();

    private final List<ProposalVO> targetProposals = Lists.newArrayList();



    /**
     * Builds a new ResolvedCitation from the source article, text and index, passing null as its
     * second argument. This constructor skips the argument checks of the other one.
     */
    public CitationVO(ArticleDescription sourceArticle, String citationText, Integer citationIndex) {
        this.resolvedCitation = new ResolvedCitation(sourceArticle, null, citationIndex, citationText);
    }

    public CitationVO(ResolvedCitation resolvedCitation) {
        // Preconditions.checkArgument throws IllegalArgumentException for a null citation or a
        // citation with no source article.
        Preconditions.checkArgument(resolvedCitation != null);
        Preconditions.checkArgument(resolvedCitation.getSourceArticle() != null);

        this.resolvedCitation = resolvedCitation;
    }


    /**
     * Returns this so that the call can be chained onto the constructor, as the list controller
     * does.
     */
    public CitationVO withAdminRequestDescriptions(CitationsUtil citationsUtil) {
        citationsUtil.prepareRequestsDescriptions(resolvedCitation, adminRequestsDescriptions);

        return this;
    }

    public CitationVO withProposals(CitationsUtil citationsUtil) {

        // Appends rather than replaces, so calling withProposals twice lists each proposal twice.
        targetProposals.addAll(citationsUtil.getProposalVOs(resolvedCitation));

        return this;
    }

    public List<ProposalVO> getTargetProposals() {
        // These unmodifiable views still reflect later additions made through the with* methods.
        return Collections.unmodifiableList(targetProposals);
    }

    public List<String> getAdminRequestsDescriptions() {
        return Collections.unmodifiableList(adminRequestsDescriptions);
    }

    public boolean isChecked() {
        return resolvedCitation.isChecked();
    }

    public String getErrorAuthor() {
        CitationNotification error = resolvedCitation.getError();
        // Returns an empty string instead of null when no error notification is attached.
        return error == null ? "" : error.getAuthor();
    }

    public String getIndexedCitationText() {
        // The stored index is zero-based and the shown one is one-based: index 0 with text "Smith
        // 2001" gives "1. Smith 2001".
        return (resolvedCitation.getCitationIndex() +1)+ ". " + resolvedCitation.getCitationText();
    }

    public boolean hasProposals() {
        return resolvedCitation.hasProposals();
    }

    public boolean isErrorReported() {
        return resolvedCitation.hasError();
    }


    public String getId() {
        return resolvedCitation.getId();
    }

    public ArticleDescription getSourceArticle() {
        return resolvedCitation.getSourceArticle();
    }

    public ArticleDescription getTargetArticle() {
        return resolvedCitation.getTargetArticle();
    }

    public String getCitationText() {
        return resolvedCitation.getCitationText();
    }

    public Integer getCitationIndex() {
        return resolvedCitation.getCitationIndex();
    }

    public boolean isCitationTextChanged() {
        return resolvedCitation.isCitationTextChanged();
    }

    public boolean isTargetArticleChanged() {
        return resolvedCitation.isTargetArticleChanged();
    }
}
