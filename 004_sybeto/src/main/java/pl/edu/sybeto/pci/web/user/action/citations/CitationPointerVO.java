/*
 * Presents one citation in read-only form: its root article, the resolved target if any, the text,
 * a zero-based index, an error flag and the proposed targets. One constructor copies all of these
 * from a CitationPointer and requires that pointer and its root article to be non-null. The other
 * builds an unresolved pointer with no target, no error and no proposals. getIndexedCitationText
 * numbers the citation from one.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationPointer;

public class CitationPointerVO {

    // ==================== FIELDS ====================

    private final ArticleDescription rootArticle;
    private final ArticleDescription targetArticle;
    private final String citationText;
    private final Integer citationIndex;

    /**
     * Copied from hasErrorNotifications; it is always false for pointers built from text and index
     * alone.
     */
    private final boolean errorReported;

    /**
     * This object's own list. The CitationPointer constructor copies the proposals into it element
     * by element, in iteration order, and the getter returns it directly.
     */
    private final List<ArticleDescription> targetProposals = Lists.newArrayList();

    // ==================== CONSTRUCTORS ====================

    public CitationPointerVO(ArticleDescription rootArticle, String citationText, Integer citationIndex) {
        this.rootArticle = rootArticle;
        this.citationText = citationText;
        this.citationIndex=citationIndex;

        this.targetArticle=null;
        this.errorReported=false;
    }

    public CitationPointerVO(CitationPointer citationPointer) {
        // Guava's checkArgument throws IllegalArgumentException when its condition is false, so a
        // null pointer or a pointer without a root article is rejected before any field is read.
        Preconditions.checkArgument(citationPointer != null);
        Preconditions.checkArgument(citationPointer.getRootArticle() != null);

        this.rootArticle = citationPointer.getRootArticle();
        this.targetArticle = citationPointer.getTargetArticle();
        this.errorReported = citationPointer.hasErrorNotifications();
        this.citationText = citationPointer.getCitationText();
        this.citationIndex = citationPointer.getCitationIndex();

        for (ArticleDescription proposalDesc : citationPointer.getProposedTargets()) {
            targetProposals.add(proposalDesc);
        }
    }

    // ==================== METHODS ====================

    public String getIndexedCitationText() {
        // Shifts the zero-based index to one-based numbering: index 0 with text "X" gives "1. X".
        // The Integer is unboxed for the addition, so citationIndex must not be null here.
        return (citationIndex+1)+". "+citationText;
    }

    // ==================== GETTERS ====================

    public boolean isErrorReported() {
        return errorReported;
    }

    public ArticleDescription getRootArticle() {
        return rootArticle;
    }

    public ArticleDescription getTargetArticle() {
        return targetArticle;
    }

    public String getCitationText() {
        return citationText;
    }

    public List<ArticleDescription> getTargetProposals() {
        return targetProposals;
    }

    public Integer getCitationIndex() {
        return citationIndex;
    }
}
