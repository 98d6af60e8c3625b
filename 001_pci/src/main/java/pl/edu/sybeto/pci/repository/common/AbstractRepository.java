/*
 * Stores domain objects in MongoDB by wrapping each one in a record type and unwrapping it again
 * on read. Subclasses pass the record class to the constructor and supply a createRecord factory.
 * Every query runs through the shared mongoTemplate against the collection mapped to that record
 * class. A write goes through createRecord, the before-hook, the write itself,
 * populatePersistentData and then the after-hook. Reads return the object held inside each record,
 * and protected helpers give subclasses list, single, count and cursor queries.
 */
package pl.edu.sybeto.pci.repository.common;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.mongodb.DBCursor;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;
import pl.edu.sybeto.pci.common.store.model.record.TaggedObjectRecord;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;
import pl.edu.sybeto.pci.common.store.service.cursor.SimpleCursor;

/**
 * E is the stored domain object and R the record that wraps it; reads reach E only through
 * R.getObject.
 */
public abstract class AbstractRepository<E extends IdentifiableWithSetter, R extends TaggedObjectRecord<E>> implements Repository<E> {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private static final String F_ID = "_id";

	@Autowired
	protected MongoOperations mongoTemplate;

	/**
	 * Fixes both the collection name and the type every query reads back; a subtype of R is
	 * allowed, hence the casts on findById.
	 */
	protected final Class<? extends R> recordClass;


	protected AbstractRepository(Class<? extends R> recordClass) {
		this.recordClass = recordClass;
	}

	@Override
	public E getById(String id) {
		// A missing id throws ObjectNotFoundException instead of returning null, so a soft check
		// should use exists or findOne.
		R record = (R)mongoTemplate.findById(id, recordClass);
		if (record == null) {
			throw new ObjectNotFoundException("Record " + id + " does not exist");
		}
		return record.getObject();
	}

	@Override
	public void save(E object) {
		R record = createRecord(object);
		beforeSave(record);
		// save writes whether or not a document with this id already exists, while insert below
		// fails on an existing id.
		mongoTemplate.save(record);
		// Runs between the write and the after-hook, so afterSave sees the record in its stored
		// state.
		record.populatePersistentData();
		afterSave(record);
	}

	@Override
	public void insert(E object) {
		R record = createRecord(object);
		beforeInsert(record);
		mongoTemplate.insert(record);
		record.populatePersistentData();
		afterInsert(record);
	}

	@Override
	public boolean exists(E object) {
		return exists(object.getId());
	}

	@Override
	public boolean exists(String id) {
		boolean result = false;
		// Blank ids give false without a query, so exists(null), exists("") and exists("  ") are
		// all false.
		if (StringUtils.isNotBlank(id)) {
			R record = (R) mongoTemplate.findById(id, recordClass);
			result = (record != null);
		}
		return result;
	}

	@Override
	public void deleteAll() {
		deleteAll(collectionName());
	}

	protected void deleteAll(String collectionName) {
		// An empty Query matches every document, so the collection stays but holds nothing, unlike
		// drop.
		mongoTemplate.remove(new Query(), collectionName);
	}

	@Override
	public void drop() {
		dropCollection(collectionName());
	}

	protected void dropCollection(String collectionName) {
		// The guard makes dropping a collection that was never created a no-op.
		if (mongoTemplate.collectionExists(collectionName)) {
			mongoTemplate.dropCollection(collectionName);
		}
	}

	protected abstract R createRecord(E object);

	protected void beforeSave(R record) {
		//override to do something before saving the record
	}

	protected void afterSave(R record) {
		//override to do something which might depend on saved record's id (it should be populated by then)
	}

	protected void beforeInsert(R record) {
		//override to do something before insert the record
	}

	protected void afterInsert(R record) {
		//override to do something which might depend on record's id (it should be populated by then)
	}

	protected final String collectionName() {
		// Derived from the mapping of recordClass, so deleteAll, drop and the cursor helpers all
		// use the same collection.
		return mongoTemplate.getCollectionName(recordClass);
	}

	protected List<E> find(Query query) {
		logger.debug("executing query for {}: {}", recordClass.getSimpleName(), query);
		List<? extends R> records = mongoTemplate.find(query, recordClass);
		// Lists.transform returns a lazy view, so getObject runs on each element access rather
		// than once here.
		return Lists.transform(records, recordToObjectFunction);
	}

	protected E findOne(Query query) {
		logger.trace("executing find one query for {}: {}", recordClass.getSimpleName(), query);
		R record = mongoTemplate.findOne(query, recordClass);
		// Returns null when nothing matches, unlike getById.
		return record == null ? null : record.getObject();
	}

	protected long count(Query query) {
		logger.debug("executing count for {}: {}", recordClass.getSimpleName(), query);
		return mongoTemplate.count(query, recordClass);
	}

	protected Cursor<E> iterate(Query query) {
		return iterate(query, collectionName());
	}

	protected Cursor<E> iterate(Query query, String collectionName) {
		// The collection is a parameter here, so this cursor may read a collection other than this
		// repository's own.
		DBCursor mongoCursor = MongoUtil.launchQuery(query, collectionName, mongoTemplate);
		return new RepositoryCursor<>(mongoCursor, mongoTemplate);
	}

	protected <T extends IdentifiableRecord, O> Cursor<O> iterate(Query query, Converter<T, O> converter, String collectionName) {
		DBCursor mongoCursor = MongoUtil.launchQuery(query, collectionName, mongoTemplate);
		// Each document is turned into O by the given converter, which lets callers read a type
		// other than E.
		return new RepositoryConvertingCursor<>(mongoCursor, mongoTemplate, converter);
	}

	protected Cursor<R> iterateRecords(Query query) {
		String collectionName = collectionName();
		DBCursor mongoCursor = MongoUtil.launchQuery(query, collectionName, mongoTemplate);
		// The raw SimpleCursor is cast to Cursor<R>, so the element type is not checked at compile
		// time.
		return (Cursor) new SimpleCursor(mongoCursor, mongoTemplate.getConverter());
	}

	/**
	 * An instance field, so it can use the class's type parameters R and E.
	 */
	private final Function<R,E> recordToObjectFunction = new Function<R, E>() {
		@Override
		public E apply(R input) {
			return input.getObject();
		}
	};

	protected Query byIdQuery(String id) {
		// Matches the Mongo document key _id, where the record id is stored.
		return new Query(Criteria.where(F_ID).is(id));
	}

}
