/*
 * Entity store that can apply an update description to the entities a query selects.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import pl.edu.sybeto.pci.domain.model.Entity;

public interface UpdatableEntityStore<E extends Entity, Q extends EntityQuery<E>, U extends EntityUpdate<E>> extends EntityStore<E, Q> {

    int update(Q query, U update);

}
