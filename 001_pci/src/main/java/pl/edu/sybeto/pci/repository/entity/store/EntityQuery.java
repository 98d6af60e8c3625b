package pl.edu.sybeto.pci.repository.entity.store;

import pl.edu.sybeto.pci.domain.model.Entity;

/**
 * A query against {@link EntityStore}.
 */
public interface EntityQuery<E extends Entity> {
}
