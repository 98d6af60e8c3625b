/*
 * Keeps a journal, issue or article snapshot together with its ancestors, each in an
 * EntityWrapper, under the id of the deepest entity given. The getters re-link the hierarchy on
 * read: getArticle calls getIssue, which calls getJournal, so each level gets its parent set back.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

/**
 * A convenience representation for last processed objects in Mongo storage
 */
public class LastProcessedSnapshotRecord extends IdentifiableRecord {

    private EntityWrapper<Journal> journal;

    private EntityWrapper<JournalIssue> issue;

    private EntityWrapper<Article> article;

    public LastProcessedSnapshotRecord() {
    }

    public LastProcessedSnapshotRecord(Journal journal) {
        this.journal = new EntityWrapper<>(journal);
        this.id = journal.getId();
    }

    /**
     * Requires the issue to have a journal. A record built from a journal alone has no issue
     * wrapper, so it supports only getJournal.
     */
    public LastProcessedSnapshotRecord(JournalIssue issue) {
        this.journal = new EntityWrapper<>(issue.getJournal());
        this.issue = new EntityWrapper<>(issue);
        this.id = issue.getId();
    }

    /**
     * The article must have an issue with a journal, since both are dereferenced here.
     */
    public LastProcessedSnapshotRecord(Article article) {
        this.journal = new EntityWrapper<>(article.getJournalIssue().getJournal());
        this.issue = new EntityWrapper<>(article.getJournalIssue());
        this.article = new EntityWrapper<>(article);
        this.id = article.getId();
    }

    public Journal getJournal() {
        return journal.getEntity();
    }

    public JournalIssue getIssue() {
        Journal journal = getJournal();
        JournalIssue result = issue.getEntity();
        result.setJournal(journal);
        return result;
    }

    public Article getArticle() {
        JournalIssue issue = getIssue();
        Article result = article.getEntity();
        result.setJournalIssue(issue);
        return result;
    }

}
