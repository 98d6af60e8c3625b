/*
 * Spring service storing journal issues with dirty tracking. Issue queries filter by journal id as
 * a plain field, and by year, volume and number as tags that must all be present. Records get
 * their tags from TagUtils when created. Snapshots wrap the issue and are read back through
 * getIssue.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.entity.store.IssueQuery;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.IssueRecord;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.LastProcessedSnapshotRecord;
import pl.edu.sybeto.pci.repository.entity.store.tag.PropertyNames;
import pl.edu.sybeto.pci.repository.entity.store.tag.TagUtils;

@Service("issueStore")
public class MongoIssueStore extends AbstractDirtyableEntityStore<JournalIssue, IssueRecord, IssueQuery> {

    @Autowired
    private TagUtils tagUtils;

    public MongoIssueStore() {
        super(IssueRecord.class);
    }

    @Override
    protected IssueRecord createRecord(JournalIssue issue) {
        // Tags are computed at record creation, so year, volume and number queries match the
        // values the issue had when last written.
        return new IssueRecord(issue, tagUtils.tagsFor(issue));
    }

    @Override
    protected Query convertToMongoQuery(IssueQuery query) {
        Query result = new Query();

        if (query.hasJournalId()) {
            result.addCriteria(journalIdCriterion(query.getJournalId()));
        }

        // prepare tags criteria
        List<Tag> queryTags = new ArrayList<>();
        if (query.hasYear()) {
            queryTags.add(PropertyNames.year(query.getYear()));
        }
        if (query.hasVolume()) {
            queryTags.add(PropertyNames.volume(query.getVolume()));
        }
        if (query.hasNumber()) {
            queryTags.add(PropertyNames.number(query.getNumber()));
        }

        // A tag criterion is added only when at least one tag was asked for. A query with none
        // matches every issue of the journal, or every issue if no journal id is given.
        if (!queryTags.isEmpty()) {
            result.addCriteria(MongoUtil.hasAllTagsCriterion(queryTags));
        }

        return result;
    }

    @Override
    protected JournalIssue readEntityFromSnapshot(LastProcessedSnapshotRecord entitySnapshot) {
        // Reads back the issue that createEntitySnapshot wrapped; the two must stay paired for
        // snapshot lookups in the base class.
        return entitySnapshot.getIssue();
    }

    @Override
    protected LastProcessedSnapshotRecord createEntitySnapshot(JournalIssue issue) {
        return new LastProcessedSnapshotRecord(issue);
    }

}
