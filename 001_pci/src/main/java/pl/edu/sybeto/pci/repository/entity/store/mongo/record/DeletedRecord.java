package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;

/**
 * Wraps a deleted record, keeping the id of the wrapped record.
 *
 * @param <R> objects stored will be derived from {@link IdentifiableRecord}
 */
public class DeletedRecord<R extends IdentifiableRecord> extends IdentifiableRecord {
    private final R record;

    /**
     * The wrapped record must be non-null. Its id is reused so the deleted entry keeps the same
     * key.
     */
    public DeletedRecord(R record) {
        super(record.getId());
        this.record = record;
    }

    public R getRecord() {
        return record;
    }
}
