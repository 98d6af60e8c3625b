/*
 * Contract for id lookups, existence checks, writes and bulk clearing of one domain type's store.
 */
package pl.edu.sybeto.pci.repository.common;

import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;

public interface Repository<E extends IdentifiableWithSetter> {

	E getById(String id);
	boolean exists(String id);
	boolean exists(E object);

	void save(E object);
	void insert(E object);

	void deleteAll();
	void drop();

}
