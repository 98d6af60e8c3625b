/*
 * Stores an Article in Mongo with flat copies of its issue id, journal id, journal PBN id,
 * published year and citable flag. On read, it rebuilds a minimal issue-and-journal chain from
 * those copies when the stored article has none. Dirty tracking and entity metadata come from the
 * superclasses.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import java.util.Collection;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

/**
 * An {@link Article} object storage representation
 */
@CompoundIndexes({
    @CompoundIndex(name = "dirty_idx", def = "{ 'dirty' : 1, 'dirtyDate' : 1}")    
})
public class ArticleRecord extends DirtyableEntityRecord<Article> {

    @Indexed
    private String issueId;

    @Indexed
    private String journalId;
    
    private String journalPbnId;

    private Integer publishedYear;

    private Boolean citable;

    public ArticleRecord(Article object, Collection<? extends Tag> tags) {
        super(object, tags);
        // Null when the article has no type, so an untyped article records neither citable nor
        // non-citable.
        citable = object.getType() == null ? null : object.getType().isCitable();

        JournalIssue issue = object.getJournalIssue();
        // Without an issue, all four issue-derived fields stay null. With one, its journal must be
        // non-null, because it is dereferenced here.
        if (issue != null) {
            issueId = issue.getId();
            publishedYear = issue.getPublishedYear();
            journalId = issue.getJournal().getId();
            journalPbnId = issue.getJournal().getPbnId();
        }
    }

    @Override
    public Article getObject() {
        Article result = super.getObject();
        if (result.getJournalIssue() == null) {
            // The stub carries only the issue id, journal id and journal PBN id; published year
            // and citable are not copied back into it.
            result.setJournalIssue(issueStub());
        }
        return result;
    }

    private JournalIssue issueStub() {
        Journal journalStub = new Journal(journalId);
        journalStub.setPbnId(journalPbnId);
        
        JournalIssue result = new JournalIssue(issueId);
        result.setJournal(journalStub);

        return result;
    }

}
