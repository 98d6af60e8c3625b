/*
 * Builds an EventArticleInfo snapshot from an article, its journal issue, a journal and an
 * optional source id. The constructor seeds the issue from the article, and withIssue derives the
 * journal from the issue. A journal given through withJournal wins in either call order. build
 * copies article fields, then issue fields, then journal fields, and applies the source id last.
 */
package pl.edu.sybeto.pci.domain.model.event.params;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class EventArticleInfoBuilder {

    private final Article article;

    private JournalIssue issue;

    private Journal journal;

    private String sourceId;

    /**
     * Set by withJournal so that a later withIssue, including the one made in the constructor,
     * does not overwrite the chosen journal.
     */
    private boolean journalSetExplicitly = false;

    public EventArticleInfoBuilder(Article article) {
        this.article = article;
        if (article != null) {
            withIssue(article.getJournalIssue());
        }
    }

    public EventArticleInfoBuilder withJournal(Journal journal) {
        this.journal = journal;
        journalSetExplicitly = true;
        return this;
    }

    public EventArticleInfoBuilder withIssue(JournalIssue issue) {
        this.issue = issue;
        // Example: withJournal(a) then withIssue(i) keeps journal a. withIssue(i) alone sets the
        // journal to i.getJournal(). A null issue clears the issue fields but keeps any journal
        // already derived.
        if (!journalSetExplicitly && issue != null) {
            this.journal = issue.getJournal();
        }
        return this;
    }

    public EventArticleInfoBuilder withSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public EventArticleInfo build() {
        EventArticleInfo articleInfo = new EventArticleInfo();
        fillArticle(articleInfo);
        fillIssue(articleInfo);
        fillJournal(articleInfo);
        // Only a non-empty explicit source id overrides the one copied from the article. Null or
        // "" keeps the article's value.
        if (StringUtils.isNotEmpty(sourceId)) {
            articleInfo.setSourceId(sourceId);
        }
        return articleInfo;
    }

    private void fillArticle(EventArticleInfo articleInfo) {
        if (article != null) {
            articleInfo.setArticleId(article.getId());
            articleInfo.setFirstAuthor(firstAuthor(article));
            articleInfo.setPagesFromTo(article.getPagesFromTo());
            articleInfo.setTitle(article.getTitle());
            articleInfo.setSourceId(article.getSourceId());
        }
    }

    private void fillJournal(EventArticleInfo articleInfo) {
        if (journal != null) {
            articleInfo.setJournalPbnId(journal.getPbnId());
            articleInfo.setJournalTitle(journal.getTitle());
            articleInfo.setJournalIssn(journal.getIssn());
            articleInfo.setJournalEissn(journal.getEissn());
        }
    }

    private void fillIssue(EventArticleInfo articleInfo) {
        if (issue != null) {
            articleInfo.setYear(issue.getYear());
            articleInfo.setVolume(issue.getVolume());
            articleInfo.setNumber(issue.getNumber());
        }
    }

    /**
     * Full name of the first contributor in list order; null when the contributor list is null or
     * empty.
     */
    private String firstAuthor(Article article) {
        return CollectionUtils.isNotEmpty(article.getContributors()) ? article.getContributors().get(0).getFullName() : null;
    }

}
