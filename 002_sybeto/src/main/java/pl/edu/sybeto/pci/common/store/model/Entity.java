/*
 * Base for domain objects whose string id is set once, either generated here or assigned from
 * outside, and then guarded from change.
 */
package pl.edu.sybeto.pci.common.store.model;

import com.google.common.base.Preconditions;

import java.util.Set;
import java.util.UUID;

import org.springframework.data.annotation.Transient;

public abstract class Entity {

    @Transient
    private String id;

    protected final void generateUid() {
        Preconditions.checkState(this.id == null);
        // Example id: PCI.User.<random UUID> for a subclass named User; a second call throws
        // IllegalStateException.
        id = "PCI." + getClass().getSimpleName() + "." + UUID.randomUUID();
    }

    public final String getId() {
        return id;
    }
    
    public Set<Tag> getTags() {
        return null;
    }

    public final void immutableSetId(String id) {
        Preconditions.checkState(id != null);
        Preconditions.checkState(this.id == null || this.id.equals(id));
        this.id = id;
    }
}
