/*
 * Wraps a MongoDB DBCursor so that records read through the MongoOperations converter are handed
 * out as E values produced by a caller-supplied Spring Converter.
 */
package pl.edu.sybeto.pci.repository.common;

import com.mongodb.DBCursor;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.mongodb.core.MongoOperations;

import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;
import pl.edu.sybeto.pci.common.store.service.cursor.AbstractCursor;

public class RepositoryConvertingCursor<E, R extends IdentifiableRecord> extends AbstractCursor<E, R> {
    private final Converter<R, E> converter;

    public RepositoryConvertingCursor(DBCursor dbCursor, MongoOperations mongoOperations, Converter<R, E> converter) {
        super(dbCursor, mongoOperations.getConverter());
        this.converter = converter;
    }

    @Override
    protected E convert(R record) {
        // Each record is mapped by the injected converter, so this cursor holds no mapping logic
        // of its own.
        return converter.convert(record);
    }
}
