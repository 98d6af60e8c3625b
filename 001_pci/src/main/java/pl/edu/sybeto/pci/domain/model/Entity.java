/*
 * Base for tracked domain objects: each holds a string id and its own ObjectMetadata, compares and
 * hashes by id alone, and leaves ancestors and visitor dispatch to subclasses.
 */
package pl.edu.sybeto.pci.domain.model;

import java.util.List;

import org.springframework.data.annotation.Transient;

import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;
import pl.edu.sybeto.pci.domain.model.util.IdGenerator;

/**
 * Represents an object tracked by database.
 */
public abstract class Entity implements IdentifiableWithSetter {

	@Transient
	protected String id;

	@Transient
	private final ObjectMetadata metadata = new ObjectMetadata();

	protected Entity() {
		super();

		// The no-argument constructor asks IdGenerator for an id keyed by the runtime subclass.
		id = IdGenerator.generateId(getClass());
	}

	protected Entity(final String id) {
		super();
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public abstract List<Entity> getAncestors();

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof Entity)) {
			return false;
		}

		Entity other = (Entity) obj;

		// Only ids are compared, so instances of different subclasses sharing an id are equal.
		return id.equals(other.id);
	}

	public abstract <R> R accept(EntityVisitor<R> visitor);

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public ObjectMetadata getMetadata() {
		return metadata;
	}

	public void setId(final String id) {
		this.id = id;
	}
}
