/*
 * Adds bulk updates to the base store. The subclass converts the entity query and the entity
 * update into Mongo form, and one updateMulti call applies the update to every matching record.
 * The method returns how many documents the write result reports, and at debug level it logs that
 * count with the record type and query.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import com.mongodb.WriteResult;

import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.entity.store.EntityQuery;
import pl.edu.sybeto.pci.repository.entity.store.EntityUpdate;
import pl.edu.sybeto.pci.repository.entity.store.UpdatableEntityStore;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.EntityRecord;

public abstract class AbstractUpdatableEntityStore<E extends Entity, R extends EntityRecord<E>, Q extends EntityQuery<E>, U extends EntityUpdate<E>> extends AbstractEntityStore<E, R, Q> implements UpdatableEntityStore<E, Q, U> {

    protected AbstractUpdatableEntityStore(Class<? extends R> recordClass) {
        super(recordClass);
    }

    @Override
    public int update(Q query, U update) {
        Query mongoQuery = convertToMongoQuery(query);
        Update mongoUpdate = convertToMongoUpdate(update);
        WriteResult mongoResult = mongoTemplate.updateMulti(mongoQuery, mongoUpdate, recordClass);
        // A null write result is counted as zero modified records instead of failing.
        int result = mongoResult == null ? 0 : mongoResult.getN();
        
        if (logger.isDebugEnabled()) {
            // The arguments are packed into an array for the logger's varargs form, and only when
            // debug logging is on.
            Object[] args = {
                result, recordClass.getSimpleName(), mongoQuery
            };
            logger.debug("Update modified {} {} records, query:{}", args);
        }
        
        return result;
    }

    protected abstract Update convertToMongoUpdate(U update);
}
