/*
 * Stores a JournalIssue with separate copies of its journal's id and PBN id. On read, it attaches
 * a stub journal built from them when the stored issue has no journal. Dirty tracking and metadata
 * come from DirtyableEntityRecord and EntityRecord.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import java.util.Collection;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

/**
 * {@link JournalIssue} object storage representation
 */
@CompoundIndexes({
    @CompoundIndex(name = "dirty_idx", def = "{ 'dirty' : 1, 'dirtyDate' : 1}")    
})
public class IssueRecord extends DirtyableEntityRecord<JournalIssue> {

    @Indexed
    private String journalId;
    
    private String journalPbnId;

    public IssueRecord(JournalIssue object, Collection<? extends Tag> tags) { 
        super(object, tags);
        Journal journal = object.getJournal();
        // An issue without a journal leaves both fields null, so a later stub would be a journal
        // with a null id.
        if (journal != null) {
            journalId = journal.getId();
            journalPbnId = journal.getPbnId();
        }
    }

    @Override
    public JournalIssue getObject() {
        JournalIssue result = super.getObject();
        if (result.getJournal() == null) {
            // Only the journal id and PBN id survive in the stub.
            result.setJournal(journalStub());
        }
        return result;
    }

    private Journal journalStub() {
        Journal result = new Journal(journalId);
        result.setPbnId(journalPbnId);
        return result;
    }

}
