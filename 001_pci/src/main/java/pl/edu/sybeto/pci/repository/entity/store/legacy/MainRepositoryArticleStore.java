/*
 * Builds the tag filter for article queries: each criterion the query has set becomes one tag, and
 * unset criteria are skipped. The article class tag is always added last, so a query with no
 * criteria still limits results to articles.
 */
package pl.edu.sybeto.pci.repository.entity.store.legacy;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.repository.entity.store.ArticleQuery;
import pl.edu.sybeto.pci.repository.entity.store.tag.PropertyNames;

@Service
public class MainRepositoryArticleStore extends AbstractMainRepositoryEntityStore<Article, ArticleQuery> {

    public MainRepositoryArticleStore() {
        super(Article.class);
    }

    //------------------------ PRIVATE --------------------------
    @Override
    protected List<Tag> convertToTagList(ArticleQuery query) {
        List<Tag> result = new ArrayList<>();
        if (query.hasIssueId()) {
            result.add(PropertyNames.journalIssueRef(query.getIssueId()));
        }
        if (query.hasJournalId()) {
            result.add(PropertyNames.journalRef(query.getJournalId()));
        }
        if (query.hasSourceId()) {
            result.add(PropertyNames.sourceId(query.getSourceId()));
        }
        if (query.hasDraftCriterion()) {
            result.add(PropertyNames.draft(query.getDraftCriterion().booleanValue()));
        }
        if (query.hasBibliographyCriterion()) {
            // A false bibliography criterion adds nothing, so it filters exactly like having no
            // criterion at all.
            if (query.getBibliographyCriterion()) {
                result.add(PropertyNames.HAS_BIBLIOGRAPHY);
            }
        }
        // This class tag comes from the domain PropertyNames, not the imported tag one. For
        // example, a query with only a journal id yields [journalRef, articleClass].
        result.add(pl.edu.sybeto.pci.domain.model.PropertyNames.newArticleClass());
        return result;
    }
}
