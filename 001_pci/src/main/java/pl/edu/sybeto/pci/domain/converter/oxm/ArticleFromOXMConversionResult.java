package pl.edu.sybeto.pci.domain.converter.oxm;

import pl.edu.sybeto.pci.domain.model.Article;

/**
 * @see ArticleOXMToArticleConverter
 * 
 */
public class ArticleFromOXMConversionResult {
    /**
     * True when at least one declared institution was never used as an affiliation. The article is
     * returned either way.
     */
    private final boolean danglingInstitutions;
    private final Article resultingArticle;

    public ArticleFromOXMConversionResult(Article result, boolean hasDanglingInstitutions) {
        this.resultingArticle = result;
        this.danglingInstitutions = hasDanglingInstitutions;
    }

    /**
     * @return the fully converted article
     */
    public Article getResultingArticle() {
        return resultingArticle;
    }


    /**
     * @return true if one or more of the institutions declared in XML article was not used in article's contributors
     *         list.
     */
    public boolean hasDanglingInstitutions() {
        return danglingInstitutions;
    }
}
