/*
 * Tracks which stored entities still need processing. Each record carries a dirty flag and a dirty
 * date, and two side collections named after the main one sit next to it. One collection holds
 * wrappers of removed records, and the other holds the last processed snapshot of each entity.
 * Saves, inserts and bulk marking set the flag. iterateDirty hands out dirty records, oldest mark
 * first, each paired with its snapshot. Afterwards the caller clears the flag per entity, and this
 * only succeeds when the stored version still matches. Deletions are read from their own
 * collection and removed from it by entity id.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import java.util.Date;
import java.util.List;

import org.springframework.core.convert.converter.Converter;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.dirty.DirtyObject;
import pl.edu.sybeto.pci.repository.entity.store.DirtyableEntityStore;
import pl.edu.sybeto.pci.repository.entity.store.EntityQuery;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.DeletedRecord;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.DirtyableEntityRecord;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.LastProcessedSnapshotRecord;

public abstract class AbstractDirtyableEntityStore<E extends Entity, R extends DirtyableEntityRecord<E>, Q extends EntityQuery<E>> extends AbstractEntityStore<E, R, Q> implements DirtyableEntityStore<E, Q> {

    // dirty marking / setting
    private static final String F_DIRTY = "dirty";
    private static final String F_DIRTY_DATE = "dirtyDate";
    private static final String F_VERSION = "version";

    private static final String DELETED_COLLECTION_SUFFIX = "_deleted";
    private static final String LAST_PROCESSED_SNAPSHOT_COLLECTION_SUFFIX = "_lastProcessed";

    /**
     * Unwraps a stored deletion entry back into the entity it holds, so iterateDirtyDeleted yields
     * plain entities rather than wrapper records.
     */
    private final Converter<DeletedRecord<R>, E> deletedRecordConverter = new Converter<DeletedRecord<R>, E>() {

        @Override
        public E convert(DeletedRecord<R> source) {
            return source.getRecord().getObject();
        }
    };

    /**
     * Pairs each dirty record's entity with its last processed snapshot. The snapshot is fetched
     * by entity id, one extra lookup per iterated record. It is null when no snapshot exists yet,
     * for example for an entity never processed before.
     */
    private final Converter<R, DirtyObject<E>> toDirtyObjectConverter = new Converter<R, DirtyObject<E>>() {

        @Override
        public DirtyObject<E> convert(R source) {
            E entity = source.getObject();
            E lastProcessedSnapshot = getLastProcessedSnapshot(entity.getId());
            return new DirtyObject<E>(entity, lastProcessedSnapshot);
        }
    };
    
    protected AbstractDirtyableEntityStore(Class<? extends R> recordClass) {
        super(recordClass);
    }

    /**
     * Both write hooks set the flag on the record itself before it is written. That puts any saved
     * or inserted entity into the next iterateDirty pass with no separate update.
     */
    @Override
    protected void beforeSave(R record) {
        record.setDirty(true);
    }

    @Override
    protected void beforeInsert(R record) {
        record.setDirty(true);
    }
    
    @Override
    public void markAllDirty() {
        // An empty query matches every record in the collection, so every entity gets the same
        // current dirty date.
        doMarkDirty(new Query());
    }

    @Override
    public void markDirty(Q query) {
        doMarkDirty(convertToMongoQuery(query));
    }

    /**
     * Lets a subclass add its own field changes to the update that sets the dirty fields, so both
     * land in one multi-document write. MongoArticleStore uses this for the published year.
     */
    protected void markDirty(Q query, Update update) {
        doMarkDirty(convertToMongoQuery(query), update);
    }

    @Override
    public void clearDirtyFlag(List<DirtyObject<E>> objects) {
        // Each entity is cleared on its own, so one whose stored version moved on stays dirty
        // while the rest are cleared.
        for (DirtyObject<E> dirty : objects) {
            doClearDirtyFlag(dirty.getObject());
        }
    }

    @SafeVarargs
    @Override
    public final void clearDirtyFlag(E... objects) {
        for (E entity : objects) {
            doClearDirtyFlag(entity);
        }
    }

    @Override
    public void clearDirtyDeleted(List<E> deletedObjects) {
        for (E entity : deletedObjects) {
            clearDirtyDeletedFlag(entity);
        }
    }

    @SafeVarargs
    @Override
    public final void clearDirtyDeleted(E... deletedObjects) {
        for (E entity : deletedObjects) {
            clearDirtyDeletedFlag(entity);
        }
    }

    @Override
    public Cursor<DirtyObject<E>> iterateDirty() {
        // The query sorts by dirty date ascending, so the records marked longest ago come first.
        return iterate(dirtyRecordsQuery(), toDirtyObjectConverter, collectionName());
    }

    @Override
    public Cursor<E> iterateDirtyDeleted() {
        // No flag exists in the deleted collection: every entry counts as pending until
        // clearDirtyDeleted removes it.
        return iterate(new Query(), deletedRecordConverter, deletedRecordsCollection());
    }

    @Override
    public void deleteAll() {
        super.deleteAll();         // delete entities
        // Emptying the side collections too means no deletion entry or snapshot outlives the
        // entities it refers to.
        deleteAll(deletedRecordsCollection()); // delete info about deleted entities (any leftovers)
        deleteAll(lastProcessedSnapshotCollection()); // delete last processed entities (any leftovers)
    }

    @Override
    public void drop() {
        super.drop(); // drop entities collection
        dropCollection(deletedRecordsCollection());
        dropCollection(lastProcessedSnapshotCollection());
    }

    /* Related to tracking deletions. Extends super class functionality.*/
    @Override
    protected void doRemove(R record) {
        // The record is removed before its deletion entry is written, so a removal that throws
        // leaves no entry behind.
        super.doRemove(record);
        markDeletedDirty(record);
    }
    // ---------------------- PRIVATE ---------------------------

    private Query dirtyRecordsQuery() {
        // Only records whose flag is exactly true match; records with the flag false or absent are
        // skipped.
        return new Query().addCriteria(Criteria.where(F_DIRTY).is(Boolean.TRUE))
                .with(new Sort(Sort.Direction.ASC, F_DIRTY_DATE));
    }

    private void markDeletedDirty(R record) {
        mongoTemplate.save(new DeletedRecord<>(record), deletedRecordsCollection());
    }

    private void clearDirtyDeletedFlag(E entity) {
        mongoTemplate.remove(byIdQuery(entity.getId()), deletedRecordsCollection());
    }

    private void doMarkDirty(Query query) {
        doMarkDirty(query, new Update());
    }

    private void doMarkDirty(Query query, Update update) {
        update.set(F_DIRTY, true);
        // Each call stamps the current time, so records marked in one call share a date and sort
        // after records marked earlier.
        update.set(F_DIRTY_DATE, new Date());
        // Naming the version keeps the store from raising it, as it does on any other update: the
        // dirty mark is no change of the entity, so a save that follows (e.g. of an issue after
        // its journal's approval was removed) still matches its version.
        update.inc(F_VERSION, 0);
        mongoTemplate.updateMulti(query, update, recordClass);
    }

    private void doClearDirtyFlag(E entity) {
        Update update = new Update();
        update.set(F_DIRTY, false);
        update.inc(F_VERSION, 0);
        // Matches only while the stored version equals the entity's version. If the stored version
        // differs, nothing is updated and the record stays dirty (the store reports that as an
        // optimistic lock failure). The snapshot is saved either way.
        try {
            mongoTemplate.updateFirst(byIdAndVersionQuery(entity), update, recordClass);
        } catch (OptimisticLockingFailureException e) {
            logger.debug("{} changed meanwhile, it stays dirty", entity.getId());
        }
        saveLastProcessedSnapshot(entity);
    }

    /**
     * Adds the version carried by the caller's copy of the entity to the id match, so a record
     * rewritten since that copy was taken no longer matches.
     */
    private Query byIdAndVersionQuery(E entity) {
        Query result = byIdQuery(entity.getId());
        Integer version = entity.getMetadata().getVersion();
        result.addCriteria(Criteria.where(F_VERSION).is(version));
        return result;
    }

    private String deletedRecordsCollection() {
        // Both side collection names derive from the main one. For a main collection "articles"
        // they are "articles_deleted" and "articles_lastProcessed".
        return collectionName() + DELETED_COLLECTION_SUFFIX;
    }

    private String lastProcessedSnapshotCollection() {
        return collectionName() + LAST_PROCESSED_SNAPSHOT_COLLECTION_SUFFIX;
    }

    // to be implemented

    protected abstract E readEntityFromSnapshot(LastProcessedSnapshotRecord entitySnapshot);

    /**
     * The two abstract methods must round-trip: getLastProcessedSnapshot hands whatever
     * createEntitySnapshot stored to readEntityFromSnapshot.
     */
    protected abstract LastProcessedSnapshotRecord createEntitySnapshot(E entity);

    // ----------------------- HELPERS -----------------------

    private E getLastProcessedSnapshot(String id) {
        LastProcessedSnapshotRecord entitySnapshot = mongoTemplate.findById(id, LastProcessedSnapshotRecord.class, lastProcessedSnapshotCollection());
        // The subclass is asked to convert only a record that was found; a missing snapshot yields
        // null.
        return entitySnapshot == null ? null : readEntityFromSnapshot(entitySnapshot);
    }

    private void saveLastProcessedSnapshot(E entity) {
        mongoTemplate.save(createEntitySnapshot(entity), lastProcessedSnapshotCollection());
    }
}
