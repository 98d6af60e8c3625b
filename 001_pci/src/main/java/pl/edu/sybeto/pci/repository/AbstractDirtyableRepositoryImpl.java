/*
 * Adds dirty-flag tracking to a repository by delegating every call to the dirtyable entity store
 * a subclass supplies. Subclasses provide that store and a hook that wraps the cursor of dirty
 * entries, letting them fill in related data before callers see each entry. Iteration over deleted
 * dirty objects goes straight to the store without that hook.
 */
package pl.edu.sybeto.pci.repository;

import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.dirty.DirtyFlagAwareRepository;
import pl.edu.sybeto.pci.repository.dirty.DirtyObject;
import pl.edu.sybeto.pci.repository.entity.store.DirtyableEntityStore;
import pl.edu.sybeto.pci.repository.entity.store.EntityQuery;

public abstract class AbstractDirtyableRepositoryImpl<E extends Entity, Q extends EntityQuery<E>>
        extends AbstractRepositoryImpl<E, Q>
        implements DirtyFlagAwareRepository<E> {

    protected abstract DirtyableEntityStore<E,Q> getEntityStore();

    protected abstract Cursor<DirtyObject<E>> enhanceDirtyEntityCursor(Cursor<DirtyObject<E>> dirtyEntityCursor);

    //------------------------ LOGIC --------------------------

    @Override
    public void markAllDirty() {
        getEntityStore().markAllDirty();
    }

    @Override
    public void clearDirtyFlag(List<DirtyObject<E>> objects) {
        getEntityStore().clearDirtyFlag(objects);
    }

    @SafeVarargs
    @Override
    public final void clearDirtyFlag(E... objects) {
        getEntityStore().clearDirtyFlag(objects);
    }

    @Override
    public void clearDirtyDeleted(List<E> deletedObjects) {
        getEntityStore().clearDirtyDeleted(deletedObjects);
    }

    @SafeVarargs
    @Override
    public final void clearDirtyDeleted(E... deletedObjects) {
        getEntityStore().clearDirtyDeleted(deletedObjects);
    }

    @Override
    public Cursor<DirtyObject<E>> iterateDirty() {
        // The store's cursor is wrapped by the subclass hook before being returned.
        return enhanceDirtyEntityCursor(getEntityStore().iterateDirty());
    }

    /**
     * iterate dirty objects deleted from collection
     */
    @Override
    public Cursor<E> iterateDirtyDeleted() {
        return getEntityStore().iterateDirtyDeleted();
    }
}
