/*
 * Adds or removes one tag on the records a query selects, each returning an int.
 */
package pl.edu.sybeto.pci.common.store.api;

import pl.edu.sybeto.pci.common.store.model.Tag;

public interface TaggedRecordRepository {
    
    int addTag(RecordQuery q, Tag stringTag);
    
    int removeTag(RecordQuery q, Tag stringTag);
}
