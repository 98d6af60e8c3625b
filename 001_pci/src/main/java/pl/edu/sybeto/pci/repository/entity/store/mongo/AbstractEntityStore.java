/*
 * Base Mongo store for entities held inside records. Each query method first turns the entity
 * query into a Mongo Query through the subclass's convertToMongoQuery, then uses the inherited
 * repository methods. Reads unwrap the entity with getObject. Every removal, by id or by query,
 * goes one record at a time through the overridable doRemove. This lets a subclass add work to
 * each deletion.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.common.AbstractRepository;
import pl.edu.sybeto.pci.repository.entity.store.EntityQuery;
import pl.edu.sybeto.pci.repository.entity.store.EntityStore;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.EntityRecord;

public abstract class AbstractEntityStore<E extends Entity, R extends EntityRecord<E>, Q extends EntityQuery<E>> extends AbstractRepository<E, R> implements EntityStore<E, Q> {

    private static final String F_JOURNAL_ID = "journalId";

    protected AbstractEntityStore(Class<? extends R> recordClass) {
        super(recordClass);
    }

    @Override
    public E getById(String id) {
        return super.getById(id);
    }

    @Override
    public E findById(String id) {
        // Returns null both for a blank id and for an id with no record. A blank id never reaches
        // the database.
        R record = findRecordById(id);
        return record == null ? null : record.getObject();
    }

    @Override
    public E findOne(Q query) {
        return findOne(convertToMongoQuery(query));
    }

    @Override
    public List<E> find(Q query) {
        return find(convertToMongoQuery(query));
    }

    @Override
    public Cursor<E> iterateAll() {
        return iterate(new Query());
    }

    @Override
    public int count(Q query) {
        // The long count is cast to int, so the result is only exact up to Integer.MAX_VALUE.
        return (int) count(convertToMongoQuery(query));
    }

    @Override
    public void remove(String objectId) {
        // A blank or unknown id does nothing, because remove(R) skips a null record.
        remove(findRecordById(objectId));
    }

    @Override
    public void remove(Q query) {
        // Records are removed one by one through doRemove, so subclass additions run for each. The
        // try-with-resources block closes the cursor even if a removal throws.
        try (Cursor<R> records = iterateRecords(convertToMongoQuery(query))) {
            for (R rec : records) {
                remove(rec);
            }
        }
    }
    
    private final void remove(R record) {
        if(record != null) {
            doRemove(record);
        }
    }
    
    protected void doRemove(R record) {
        // Throws NullPointerException on a null record; the public paths filter null out before
        // reaching here.
        Preconditions.checkNotNull(record);
        mongoTemplate.remove(record);
    }

    protected abstract Query convertToMongoQuery(Q query);

    /**
     * convenient criterion creation - used in subclasses
     */
    protected Criteria journalIdCriterion(String journalId) {
        return Criteria.where(F_JOURNAL_ID).is(journalId);
    }

    private R findRecordById(String id) {
        R result = null;
        // isNotBlank is false for null, empty and whitespace-only ids, and all three skip the
        // lookup.
        if (StringUtils.isNotBlank(id)) {
            result = mongoTemplate.findById(id, recordClass);
        }
        return result;
    }

}
