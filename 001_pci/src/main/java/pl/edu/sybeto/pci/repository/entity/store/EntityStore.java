/*
 * Generic storage contract for entities: lookup by id or by query, counting, removal by id or by
 * query, and a cursor over every stored entity.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.common.Repository;

public interface EntityStore<E extends Entity, Q extends EntityQuery<E>> extends Repository<E> {

    E findById(String id);

    E findOne(Q query);

    List<E> find(Q query);

    Cursor<E> iterateAll();

    int count(Q query);

    void remove(String id);

    void remove(Q query);

}
