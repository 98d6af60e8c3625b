/*
 * Stores a Journal with no fields beyond the inherited tags, metadata and dirty flag, adding only
 * the compound index on the dirty flag and its timestamp.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import java.util.Collection;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Journal;

/**
 * {@link Journal} object storage representation
 */
@CompoundIndexes({
    @CompoundIndex(name = "dirty_idx", def = "{ 'dirty' : 1, 'dirtyDate' : 1}")
})
public class JournalRecord extends DirtyableEntityRecord<Journal> {

    public JournalRecord(Journal object, Collection<? extends Tag> tags) {
        super(object, tags);
    }

}
