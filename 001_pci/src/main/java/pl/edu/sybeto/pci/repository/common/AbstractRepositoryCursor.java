/*
 * Adapts a MongoDB DBCursor to the shared cursor base for tagged object records, so callers
 * iterate the wrapped objects instead of the records.
 */
package pl.edu.sybeto.pci.repository.common;

import com.mongodb.DBCursor;

import org.springframework.data.mongodb.core.MongoOperations;

import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;
import pl.edu.sybeto.pci.common.store.model.record.TaggedObjectRecord;
import pl.edu.sybeto.pci.common.store.service.cursor.AbstractCursor;

public class AbstractRepositoryCursor<E extends IdentifiableWithSetter, R extends TaggedObjectRecord<E>>
        extends AbstractCursor<E, R> {

    //------------------------ CONSTRUCTORS --------------------------

    public AbstractRepositoryCursor(DBCursor dbCursor, MongoOperations mongoOperations) {
        // Only the converter taken from MongoOperations goes to the base class.
        super(dbCursor, mongoOperations.getConverter());
    }

    //------------------------ LOGIC --------------------------

    @Override
    protected E convert(R record) {
        // Unwraps each record by returning its held object as is.
        return record.getObject();
    }
}
