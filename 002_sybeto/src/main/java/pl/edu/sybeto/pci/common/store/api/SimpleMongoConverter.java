package pl.edu.sybeto.pci.common.store.api;

import com.mongodb.DBObject;

/**
 *
 * @todo: decouple from MongoDB
 * 
 */
public interface SimpleMongoConverter  {

    /**
     * Writes the properties of entity to DB Object
     *
     * @param entity The source object
     * @param dbObject The output DBObject
     */
    void writeToDBObject(Object entity, DBObject dbObject);

    /**
     * Reads the stub object, based on entity metadata
     *
     * @param dbObject The source DBObject
     * @param stub The object to fill
     */
    void readFromDBObject(DBObject dbObject, Object stub);

    /**
     * Reads a new object of the given type from the DBObject
     *
     * @param type The type of the object to read
     * @param dbo The source DBObject
     */
    public <S> S read(Class<S> type, DBObject dbo);
}
