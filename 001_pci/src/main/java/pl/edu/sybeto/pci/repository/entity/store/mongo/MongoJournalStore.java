/*
 * Spring service storing journals with dirty tracking. Journal queries are built only from tags:
 * PBN id, ISSN, eISSN and normalized title, all of which must be present on the record. Tags come
 * from TagUtils when a record is created. Snapshots wrap the journal and are read back through
 * getJournal.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.entity.store.JournalQuery;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.JournalRecord;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.LastProcessedSnapshotRecord;
import pl.edu.sybeto.pci.repository.entity.store.tag.PropertyNames;
import pl.edu.sybeto.pci.repository.entity.store.tag.TagUtils;

@Service("journalStore")
public class MongoJournalStore extends AbstractDirtyableEntityStore<Journal, JournalRecord, JournalQuery> {

    @Autowired
    private TagUtils tagUtils;

    public MongoJournalStore() {
        super(JournalRecord.class);
    }

    @Override
    protected JournalRecord createRecord(Journal journal) {
        // Tags are computed at record creation, so queries match the identifiers and title the
        // journal had when last written.
        return new JournalRecord(journal, tagUtils.tagsFor(journal));
    }

    @Override
    protected Query convertToMongoQuery(JournalQuery query) {

        Query result = new Query();

        // prepare tags criteria
        List<Tag> queryTags = new ArrayList<>();

        if (query.hasPbnId()) {
            queryTags.add(PropertyNames.pbnId(query.getPbnId()));
        }
        if (query.hasIssn()) {
            queryTags.add(PropertyNames.issn(query.getIssn()));
        }
        if (query.hasEissn()) {
            queryTags.add(PropertyNames.eIssn(query.getEissn()));
        }

        if (query.hasTitle()) {
            // The query title goes through PropertyNames.normalizedTitle, so it is compared as a
            // normalized tag rather than against the raw title field.
            queryTags.add(PropertyNames.normalizedTitle(query.getTitle()));
        }

        // With no criterion set, the query stays empty and matches every journal.
        if (!queryTags.isEmpty()) {
            result.addCriteria(MongoUtil.hasAllTagsCriterion(queryTags));
        }

        return result;
    }

    @Override
    protected Journal readEntityFromSnapshot(LastProcessedSnapshotRecord entitySnapshot) {
        // Reads back the journal that createEntitySnapshot wrapped; the two must stay paired for
        // snapshot lookups in the base class.
        return entitySnapshot.getJournal();
    }

    @Override
    protected LastProcessedSnapshotRecord createEntitySnapshot(Journal journal) {
        return new LastProcessedSnapshotRecord(journal);
    }

}
