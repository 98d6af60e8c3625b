/*
 * Marker type for update descriptions that are tied to one entity type.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import pl.edu.sybeto.pci.domain.model.Entity;

public interface EntityUpdate<E extends Entity> {
}
