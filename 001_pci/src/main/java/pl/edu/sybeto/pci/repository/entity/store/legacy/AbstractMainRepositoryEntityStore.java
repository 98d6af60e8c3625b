/*
 * Gives one entity type a typed store by handing each call to the shared, Spring-injected
 * MainRepository. Subclasses turn a query object into repository tags, and the entity class fixed
 * in the constructor is passed along or made into a class tag. Dirty tracking works in rounds:
 * callers read records through iterateDirty or iterateDirtyDeleted, then clear them with
 * clearDirtyFlag or clearDirtyDeleted. The injected mainRepository is not set while the
 * constructor runs, so only methods called after injection can use it.
 */
package pl.edu.sybeto.pci.repository.entity.store.legacy;

import com.google.common.base.Function;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.PropertyNames;
import pl.edu.sybeto.pci.repository.MainRepository;
import pl.edu.sybeto.pci.repository.dirty.DirtyObject;
import pl.edu.sybeto.pci.repository.entity.store.DirtyableEntityStore;
import pl.edu.sybeto.pci.repository.entity.store.EntityQuery;
import pl.edu.sybeto.pci.repository.entity.store.cursor.EnhancingCursor;

public abstract class AbstractMainRepositoryEntityStore<E extends Entity, Q extends EntityQuery<E>>
        implements DirtyableEntityStore<E, Q> {

    /**
     * Set once by the subclass constructor, for example Article.class. It is passed to repository
     * lookups and turned into the class tag by deleteAll and markAllDirty.
     */
    private final Class<E> entityClass;

    //------------------------ CONSTRUCTORS --------------------------

    protected AbstractMainRepositoryEntityStore(Class<E> entityClass) {
        this.entityClass = entityClass;
    }


    //------------------------ LOGIC --------------------------

    @Override
    public E getById(String id) {
        // Unlike findById, an ObjectNotFoundException from the repository reaches the caller here.
        return mainRepository.getById(id);
    }

    @Override
    public E findById(String id) {
        // Only a not-found result becomes null; any other exception from the repository still
        // propagates.
        try {
            return mainRepository.getById(id);
        } catch (ObjectNotFoundException e) {
            return null;
        }
    }

    @Override
    public E findOne(Q query) {
        // The tags come from the subclass, so null query fields add no filter, and the entity
        // class is passed as well.
        return mainRepository.findOneByTags(entityClass, false, convertToTagArray(query));
    }

    @Override
    public List<E> find(Q query) {
        return mainRepository.findByAllTagsLazy(convertToTagList(query), entityClass);
    }


    @Override
    public Cursor<E> iterateAll() {
        return mainRepository.findAll(entityClass);
    }

    @Override
    public int count(Q query) {
        // Counting passes tags only, with no entity class, so the type limit depends on the class
        // tag that each subclass appends to its list.
        return mainRepository.countByAllTags(convertToTagArray(query));
    }

    @Override
    public boolean exists(String id) {
        return mainRepository.exists(id);
    }

    @Override
    public boolean exists(E entity) {
        return mainRepository.exists(entity);
    }

    @Override
    public void save(E entity) {
        mainRepository.save(entity);
    }

    @Override
    public void insert(E entity) {
        mainRepository.insert(entity);
    }

    @Override
    public void remove(String entityId) {
        mainRepository.remove(entityId);
    }

    @Override
    public void remove(Q query) {
        // Like count, this is limited to one type only by the class tag inside the converted
        // query.
        mainRepository.removeAllByTags(convertToTagArray(query));
    }

    @Override
    public void drop() {
        // No entity class is passed here, unlike deleteAll, which filters by the class tag.
        mainRepository.drop();
    }

    /**
     * Removes every stored record of this entity type only.
     */
    @Override
    public void deleteAll() {
        mainRepository.removeAllByTags(PropertyNames.newClass(entityClass));
    }

    @Override
    public void markDirty(Q query) {
        mainRepository.markDirtyAllWithTags(convertToTagArray(query));
    }

    @Override
    public void markAllDirty() {
        // A one-element tag array holding just the class tag, so every record of this type is
        // flagged.
        mainRepository.markDirtyAllWithTags(new Tag[]{PropertyNames.newClass(entityClass)});
    }

    /**
     * This store keeps no snapshots of processed objects, so every snapshot is null.
     */
    @Override
    public Cursor<DirtyObject<E>> iterateDirty() {
        // Each dirty record from the repository cursor is wrapped by the function below as it is
        // read.
        return new EnhancingCursor<>(this.mainRepository.iterateDirtyRecords(entityClass),
                new Function<E, DirtyObject<E>>() {
                    @Override
                    public DirtyObject<E> apply(E entity) {
                        return new DirtyObject<E>(entity, null);
                    }
                });
    }

    @Override
    public void clearDirtyFlag(List<DirtyObject<E>> objects) {
        for (DirtyObject<E> e : objects) {
            // Clearing the dirty flag means marking the id as indexed, with one repository call
            // for each object in the list.
            this.mainRepository.markAsIndexed(e.getObject().getId());
        }
    }

    @Override
    @SafeVarargs
    public final void clearDirtyFlag(E... objects) {
        for (E e : objects) {
            this.mainRepository.markAsIndexed(e.getId());
        }
    }

    @Override
    public void clearDirtyDeleted(List<E> deletedObjects) {
        mainRepository.clearDirtyDeleted(deletedObjects);
    }

    @Override
    @SafeVarargs
    public final void clearDirtyDeleted(E... deletedObjects) {
        // The varargs array is wrapped as a list so the same repository call serves both
        // overloads.
        mainRepository.clearDirtyDeleted(Arrays.asList(deletedObjects));
    }

    @Override
    public Cursor<E> iterateDirtyDeleted() {
        return mainRepository.iterateDirtyDeletedRecords(entityClass);
    }

    //------------------------ PRIVATE --------------------------

    /**
     * Converts a query object into a list of DB tags. Query may have many 'null' parameters. These parameters need
     * to be ignored,
     * i.e. no filter on them.
     */
    protected abstract List<Tag> convertToTagList(Q query);

    protected final Tag[] convertToTagArray(Q query) {
        List<Tag> result = convertToTagList(query);
        // The array is sized to the list, so toArray fills it and returns it rather than
        // allocating a new one.
        return result.toArray(new Tag[result.size()]);
    }

    //------------------------ DEPENDENCIES ---------------------

    @Autowired
    protected MainRepository mainRepository;
}
