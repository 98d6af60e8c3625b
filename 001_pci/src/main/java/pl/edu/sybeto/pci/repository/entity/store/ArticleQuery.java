/*
 * Collects optional filter criteria for finding articles. Callers build it by chaining the with
 * methods, and a store reads it back through the matching has and get methods. A criterion counts
 * as absent while its field is null, and the string ids also count as absent when blank, so "  "
 * behaves like no journal filter. The boolean criteria are boxed, so null means no filter and true
 * or false filters on that value. Once one of them is set through the primitive-argument methods,
 * it cannot be returned to null. The year range exists only as a pair.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class ArticleQuery implements EntityQuery<Article> {

    private String journalId;

    private String issueId;

    private String sourceId;

    private Boolean draft;

    private Boolean bibliography;

    private Boolean citable;

    private Integer publishedYearFrom;

    private Integer publishedYearTo;

    /**
     * Reads the id straight from the journal, so a null journal throws NullPointerException before
     * any field changes.
     */
    public ArticleQuery withJournal(Journal journal) {
        return withJournalId(journal.getId());
    }

    public ArticleQuery withJournalId(String journalId) {
        this.journalId = journalId;
        return this;
    }

    /**
     * Same as withJournal: a null issue throws before issueId is touched.
     */
    public ArticleQuery withIssue(JournalIssue issue) {
        return withIssueId(issue.getId());
    }

    public ArticleQuery withIssueId(String issueId) {
        this.issueId = issueId;
        return this;
    }

    public ArticleQuery withDraft(boolean draft) {
        this.draft = draft;
        return this;
    }

    public ArticleQuery withBibliography(boolean bibliography) {
        this.bibliography = bibliography;
        return this;
    }

    public ArticleQuery withCitable(boolean citable) {
        this.citable = citable;
        return this;
    }

    public ArticleQuery withSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    /**
     * Stores both bounds exactly as given, with no reordering. Both fields become non-null
     * together, which is the only state hasPublishedYearRangeCriterion accepts.
     */
    public ArticleQuery withPublishedYearRange(int yearFrom, int yearTo) {
        this.publishedYearFrom = yearFrom;
        this.publishedYearTo = yearTo;
        return this;
    }

    public boolean hasJournalId() {
        return StringUtils.isNotBlank(this.journalId);
    }

    public boolean hasIssueId() {
        return StringUtils.isNotBlank(this.issueId);
    }

    public boolean hasSourceId() {
        return StringUtils.isNotBlank(this.sourceId);
    }

    public boolean hasDraftCriterion() {
        return this.draft != null;
    }

    public boolean hasBibliographyCriterion() {
        return this.bibliography != null;
    }

    public boolean hasCitableCriterion() {
        return this.citable != null;
    }

    public boolean hasPublishedYearRangeCriterion() {
        return this.publishedYearFrom != null && this.publishedYearTo != null;
    }

    public String getJournalId() {
        return journalId;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Boolean getDraftCriterion() {
        return draft;
    }

    public Boolean getBibliographyCriterion() {
        return bibliography;
    }

    public Boolean getCitableCriterion() {
        return citable;
    }

    public Integer getPublishedYearFrom() {
        return publishedYearFrom;
    }

    public Integer getPublishedYearTo() {
        return publishedYearTo;
    }

}
