/*
 * Combines entity storage with dirty-flag awareness, and adds marking every entity that matches a
 * query as dirty.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.dirty.DirtyFlagAwareRepository;

public interface DirtyableEntityStore<E extends Entity, Q extends EntityQuery<E>> extends EntityStore<E, Q>, DirtyFlagAwareRepository<E> {

    public void markDirty(Q query);

}
