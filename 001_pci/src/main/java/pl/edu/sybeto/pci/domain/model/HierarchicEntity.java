/*
 * Base for entities in the journal, issue, article chain, giving parents through getAncestors and
 * visitor dispatch through accept.
 */
package pl.edu.sybeto.pci.domain.model;

import java.util.List;

public abstract class HierarchicEntity extends Entity {

	protected HierarchicEntity() {
		super();
	}

	protected HierarchicEntity(String id) {
		super(id);
	}

	public abstract List<Entity> getAncestors();

	public abstract <R> R accept(EntityVisitor<R> visitor);
}
