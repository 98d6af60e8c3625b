package pl.edu.sybeto.pci.common.store.api;

import java.util.List;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.mongodb.core.query.Query;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.record.Record;
import pl.edu.sybeto.pci.common.store.service.UpdateOperation;

/**
 * Record store for one Record subtype E, with the tag operations inherited.
 */
public interface Store<E extends Record> extends TaggedRecordRepository {
    
    E getById(String id);
    
    /**
     * Declared to return plain Record, not E.
     */
    Record getStub(String id);

    List<E> getRecordHistory(String id);

    /**
     * Sets keepHistory property to false and calls save(entry)
     */
    E insert(E entry);

    E save(E entry);

    boolean remove(String storeId);

    boolean exists(String storeId);
    
    List<E> findByTag(Tag stringTag, int limit);
    
    List<E> find(Query query);
    
    /**
     * The returned Cursor holds resources until closed, so callers should use try-with-resources.
     */
    Cursor<E> findAll(Query query);
    
    <T> Cursor<T> findAllByTagConverted(Tag stringTag, Converter<E, ? super T> converter, Class<T> type);
    
    <T> Cursor<T> findAllByAllTagsConverted(List<? extends Tag> tags, Converter<E, ? super T> converter, Class<T> type);
    
    E getOneByTag(Tag stringTag);

    E findOneByAllTags(Tag ...tags);

    List<E> findByAllTags(List<? extends Tag> tags, int limit);

    int removeAllByTag(Tag stringTag);
    
    int count();

    int countByAllTags(Tag ...tags);

    void setKeepHistory(boolean keepHistory);
    
    /**
     * Resets the MongoDB collection name, used to store the entities. The default collection
     * name will then be obtained from the annotation.
     */
    void setCollectionName(String collectionName);
    
    String getCollectionName();
    
    /**
     * Returns the records in ascending order, sorted by modified date
     */
    List<E> findSortedByModificationDate(final RecordQuery query, int limit);
    
    /**
     * Applies updateOperation to every record matched by query and returns an int result.
     */
    int updateRecord(RecordQuery query, UpdateOperation updateOperation);
    
    void drop();
}
