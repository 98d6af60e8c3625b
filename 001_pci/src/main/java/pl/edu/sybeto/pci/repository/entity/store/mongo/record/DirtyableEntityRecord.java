/*
 * Adds to an entity record a dirty flag and the time it was last raised; a new record starts clean
 * with no date.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import java.util.Collection;
import java.util.Date;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Entity;

/**
 * Dirty flag JSON dresser for entity-based documents.
 */
public class DirtyableEntityRecord<E extends Entity> extends EntityRecord<E> {

    private boolean dirty;

    private Date dirtyDate;

    public DirtyableEntityRecord(E entity, Collection<? extends Tag> tags) {
        super(entity, tags);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Raising the flag stamps dirtyDate with the current time, while clearing it keeps the
     * previous date.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty) {
            dirtyDate = new Date();
        }
    }

    public Date getDirtyDate() {
        return dirtyDate;
    }

}
