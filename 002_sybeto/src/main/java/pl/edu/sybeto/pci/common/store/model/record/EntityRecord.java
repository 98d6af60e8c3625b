package pl.edu.sybeto.pci.common.store.model.record;

import pl.edu.sybeto.pci.common.store.model.Entity;

/**
 * Record wrapping an entity; the entity takes over the record's id when it has none yet.
 */
public abstract class EntityRecord<E extends Entity>  extends Record {

    private final E entity;

    /**
     * The record id is copied from the entity and may be null at this point.
     */
    protected EntityRecord(E entity) {
        super(entity.getId(), entity.getTags());
        this.entity = entity;
    }

    public E getEntity() {
        // Hands the record id to an entity that has none yet; if both are null, immutableSetId
        // throws IllegalStateException.
        if (entity.getId() == null) {
            entity.immutableSetId(getId());
        }
        
        return entity;
    }
}
