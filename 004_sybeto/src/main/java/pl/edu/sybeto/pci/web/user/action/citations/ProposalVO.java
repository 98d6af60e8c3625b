/*
 * Immutable pairing of a proposed target article's description with the name of whoever proposed
 * it, collected into CitationVO's target proposals for the admin details page.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;

public class ProposalVO {

    private final ArticleDescription articleDescription;

    private final String requestAuthor;

    public ProposalVO(ArticleDescription articleDescription, String requestAuthor) {
        this.articleDescription = articleDescription;
        this.requestAuthor = requestAuthor;
    }

    public ArticleDescription getArticleDescription() {
        return articleDescription;
    }

    public String getRequestAuthor() {
        return requestAuthor;
    }
}
