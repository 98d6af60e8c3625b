package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.ObjectMetadata;

/**
 * {@link Entity} wrapper, disregards id and entity metadata contained in the wrapped entity instance.
 */
public class EntityWrapper<E extends Entity> {

    /**
     * Holds an entity together with its id and metadata as they were at wrapping time.
     */
    private final E entity;

    private final String id;

    private final ObjectMetadata metadata;
    
    public EntityWrapper(E entity) {
        this.entity = entity;
        this.id = entity.getId();
        this.metadata = entity.getMetadata();
    }

    public E getEntity() {
        // Puts back the id and metadata captured at construction, replacing whatever the stored
        // entity carried.
        entity.setId(id);
        entity.getMetadata().copy(metadata);
        return entity;
    }
    
}
