package pl.edu.sybeto.pci.services.citations;

import java.util.List;

import pl.edu.sybeto.pci.domain.model.Article;

/**
 * Interface used in case of change of repositories objects that are used for generating statistics
 */
public interface CitationsConsistencyService {

    /**
     * When articles are removed from Article Repository then citations and
     * citation notifications that refer to these articles are removed or updated
     *
     * @param articlesId articleId list of deleted Articles from Article Repository
     */
    void updateResolvedCitationsOnArticleRemove(List<String> articlesId);

    /**
     * When an article is changed then resolved citations of this article and citations
     * referring to this article are updated
     *
     * @param previous previous version of the article
     * @param current current version of the article
     */
    void updateResolvedCitationsOnArticleChange(Article previous, Article current);
}
