/*
 * Declares the storage contract for publications, journal issues and journals: saving and
 * inserting, lookup by id or by tags, removal, and tracking of records that an index still has to
 * process, including removed ones until they are cleared.
 */
package pl.edu.sybeto.pci.repository;

import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.api.IndexableRepository;
import pl.edu.sybeto.pci.common.store.model.SimpleTag;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Entity;

/**
 * Main store for publications, journal issues and journals
 *
 */
public interface MainRepository extends IndexableRepository<Entity> {

    /**
     * Tag the implementation adds to every written record while indexable mode is on, and queries
     * for when listing records still to be indexed.
     */
    Tag INDEX_ME_TAG = new SimpleTag("INDEX_ME");


    void save(Entity... instances);

    void insert(Entity... instances);

    boolean remove(String instanceId);

    boolean exists(Entity instance);

    boolean exists(String instanceId);

    <E extends Entity> E getById(String instanceId);

    <E extends Entity> E findOneByTags(Class<E> entityClass, Tag... tags);

    <E extends Entity> E findOneByTags(Class<E> entityClass, boolean initializeStubs, Tag... tags);

    <E extends Entity> List<E> findByAllTagsLazy(List<? extends Tag> tags, Class<E> type);

    <E extends Entity> Cursor<E> findAll(Class<E> entityClass);

    /**
     * Counts only records carrying every one of the given tags.
     */
    int countByAllTags(Tag... tags);

    void setIndexable(boolean indexable);

    int removeAllByTags(Tag... tags);

    <E extends Entity> Cursor<E> iterateDirtyRecords(final Class<E> clazz);

    <E extends Entity> Cursor<E> iterateDirtyDeletedRecords(final Class<E> clazz);

    <E extends Entity> void clearDirtyDeleted(List<E> deletedObjects);

    void drop();
}
