/*
 * Builds article searches on top of SearchQuery. Every constructor chains to the no-argument one,
 * which adds a DTYPE criterion for the Article class's simple name, so results are restricted to
 * articles. Each by* method appends one more criterion and returns this, so calls can be chained;
 * blank arguments add nothing.
 */
package pl.edu.sybeto.pci.services.search.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.Order;

public class ArticleSearchQuery extends SearchQuery {

    /**
     * Since this criterion is always present, SearchQuery.addTrueCritIfEmpty never finds an empty
     * list on an article query.
     */
    public ArticleSearchQuery() {
        addFieldCriterion("DTYPE", Article.class.getSimpleName());
    }

    public ArticleSearchQuery(int first, int limit) {
        this();
        setFirst(first);
        setLimit(limit);
    }

    /**
     * When orderByTitle is false, the inherited relevance order is kept.
     */
    public ArticleSearchQuery(int first, int limit, boolean orderByTitle) {
        this(first, limit);
        if (orderByTitle) {
            oderdByTitleAscending();
        }
    }

    /**
     * The same trimmed text is matched against both title fields, joined by OR.
     */
    public ArticleSearchQuery byTitle(String titleQuery) {
        addFieldCriterionsDisjunction(titleQuery, "ARTICLE_TITLE", "ARTICLE_ALTERNATIVE_TITLES");
        return this;
    }

    public ArticleSearchQuery byContributors(String contributorsQuery) {
        addFieldCriterion("ARTICLE_CONTRIBUTORS", contributorsQuery);
        return this;
    }

    public ArticleSearchQuery byJournalIssueYear(String journalIssueyearQuery) {
        addFieldCriterion("ARTICLE_JOURNAL_ISSUE_YEAR", journalIssueyearQuery);
        return this;
    }
    
    public ArticleSearchQuery byJournalTitle(String artJournalTitleQuery) {
        addFieldCriterion("ARTICLE__JOURNAL_TITLE", artJournalTitleQuery);
        return this;
    }
    
    public ArticleSearchQuery byIssns(String issns) {
        addFieldCriterion("ARTICLE_JOURNAL_ISSNS", issns);
        return this;
    }
    
    /**
     * The boolean becomes the string "true" or "false", matching the untokenized DRAFT field.
     */
    public ArticleSearchQuery byDraft(boolean isDraft) {
        addFieldCriterion("DRAFT", String.valueOf(isDraft));
        return this;
    }
    
    /**
     * Builds one OR group: a PBN-id match for each allowed id, plus DRAFT equal to "false". For
     * example, ids {"a","b"} match articles whose journal has id a or b, as well as any article
     * that is not a draft.
     */
    public ArticleSearchQuery byCompleteOrOutlinesWithPbnIds(Set<String> allowedJournalPbnIds) {
        List<FieldQuery> fieldQueries = new ArrayList<>();
        for (String pbnId : allowedJournalPbnIds) {
            fieldQueries.add(new FieldQuery("ARTICLE_JOURNAL_PBNID", pbnId));
        }
        // Because this entry is never blank, the group always holds at least one criterion, even
        // for an empty id set.
        fieldQueries.add(new FieldQuery("DRAFT", Boolean.FALSE.toString()));
        addFieldCriterionsDisjunction(fieldQueries);
        return this;
    }

    public ArticleSearchQuery byReference(String reference) {
        addFieldCriterion("ARTICLE_REFERENCES", reference);
        return this;
    }

    /**
     * Replaces any earlier order with one on ARTICLE_TITLE, with the flag set to true.
     */
    public ArticleSearchQuery oderdByTitleAscending() {
        setOrder(new Order("ARTICLE_TITLE", true));
        return this;
    }
}
