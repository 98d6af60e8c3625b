/*
 * Iterates a MongoDB DBCursor, mapping documents to tagged-object records with the MongoOperations
 * converter and yielding the object each record holds instead of the record.
 */
package pl.edu.sybeto.pci.repository.common;

import com.mongodb.DBCursor;

import org.springframework.data.mongodb.core.MongoOperations;

import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;
import pl.edu.sybeto.pci.common.store.model.record.TaggedObjectRecord;
import pl.edu.sybeto.pci.common.store.service.cursor.AbstractCursor;

public class RepositoryCursor<E extends IdentifiableWithSetter, R extends TaggedObjectRecord<E>> extends AbstractCursor<E, R> {
    public RepositoryCursor(DBCursor dbCursor, MongoOperations mongoOperations) {
        super(dbCursor, mongoOperations.getConverter());
    }

    @Override
    protected E convert(R record) {
        // The record already holds the entity, so no separate converter is needed.
        return record.getObject();
    }
}
