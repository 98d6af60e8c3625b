/*
 * Base for repositories that stamps an entity's metadata with the current user from the injected
 * UserContextHolder, as ArticleRepositoryImpl does before save and insert.
 */
package pl.edu.sybeto.pci.repository;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.entity.store.EntityQuery;
import pl.edu.sybeto.pci.security.UserContextHolder;

public abstract class AbstractRepositoryImpl<E extends Entity, Q extends EntityQuery<E>> {

    @Autowired
    protected UserContextHolder userContextHolder;


    //------------------------ LOGIC --------------------------

    protected void updateLastChangeAuthor(Entity entity) {
        entity.getMetadata().setLastModifiedBy(userContextHolder.getCurrentUser());
    }
}
