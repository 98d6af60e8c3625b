package pl.edu.sybeto.pci.common.store.service;

/**
 * Wrapper around records to be able to keep a bunch of their versions in the same
 * collection.
 *
 * @param <R> type of the actual stored record
 */
public class HistoryRecord<R> {
    /**
     * Wrapping keeps the record's own id nested, so many snapshots of one record fit in one
     * collection.
     */
    R record;

    public HistoryRecord(R record) {
        this.record = record;
    }

    public R getRecord() {
        return record;
    }
}
