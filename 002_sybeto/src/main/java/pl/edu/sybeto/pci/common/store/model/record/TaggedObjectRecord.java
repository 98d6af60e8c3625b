package pl.edu.sybeto.pci.common.store.model.record;

import java.util.Collection;

import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;
import pl.edu.sybeto.pci.common.store.model.Tag;

/**
 * Tagged record wrapping an {@link pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter} object;
 * the record's id is copied onto the wrapped object.
 */
public abstract class TaggedObjectRecord<T extends IdentifiableWithSetter> extends TaggedRecord {

    protected final T object;

    protected TaggedObjectRecord(T object, Collection<? extends Tag> tags) {
        // The record id starts as the object's id, possibly null.
        super(object.getId(), tags);
        this.object = object;
    }

    /**
     * @return the wrapped object
     */
    public T getObject() {
        populatePersistentData();
        return object;
    }

    /**
     * Called in #getObject() to populate persistent data from the Record to the Object.
     */
    public void populatePersistentData() {
        // Copies only a non-null record id that differs from the object's; otherwise the object is
        // left as it is.
        if (getId() != null && !getId().equals(object.getId())) {
            object.setId(getId());
        }
    }

}
