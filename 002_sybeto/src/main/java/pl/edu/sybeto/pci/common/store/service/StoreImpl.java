/*
 * Mongo-backed store for Record subclasses. One collection holds the current document for each id,
 * and when keepHistory is on, a "<name>_hist" collection gets a snapshot of every inserted or
 * saved version. The @PostConstruct method updateMongoSchema needs collectionName set first; it
 * creates both collections and their indexes and is the only place collectionNameHist is assigned.
 * save fetches a stub projection to choose between update and insert, then writes and snapshots.
 * Reads run through MongoUtil.launchQuery and wrap the driver cursor in SimpleCursor or
 * ConvertingCursor, which map documents with mappingConverter. List reads are capped at 100 by
 * MongoUtil.limitSize.
 */
package pl.edu.sybeto.pci.common.store.service;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.newArrayList;
import static org.apache.commons.lang.StringUtils.isNotBlank;
import static org.springframework.data.mongodb.core.query.Criteria.where;
import static pl.edu.sybeto.pci.common.store.service.MongoUtil.F_TAGS;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.DBRef;
import com.mongodb.WriteResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.api.RecordQuery;
import pl.edu.sybeto.pci.common.store.api.Store;
import pl.edu.sybeto.pci.common.store.exceptions.CriterionIsNotUnique;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.common.store.model.RecordField;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.record.Record;
import pl.edu.sybeto.pci.common.store.service.cursor.ConvertingCursor;
import pl.edu.sybeto.pci.common.store.service.cursor.SimpleCursor;

/**
 * Generic snaphot based Store for storing objects of type extending {@link Record}
 * <p>
 * All records of given class are stored in one collection in MongoDB
 * DocumentDb, with name specified by {@link #setCollectionName(String)}.<br/>
 * Additionally, all the saved records are copied to another collection
 * ("snapshots" collection), unless {@link #setKeepHistory(boolean)} is set to false.
 * The name of the snapshots collection is build as: "recordsCollection_hist"
 *
 * @param <R> record subclass
 */
public class StoreImpl<R extends Record> implements Store<R> {
    Logger logger = LoggerFactory.getLogger(StoreImpl.class);

    private static final String F_MONGO_ID = "_id";
    private static final String F_VER = "ver";
    private static final String F_CREATED_DATE = "createDate";
    private static final String F_MOD_DATE = "modDate";
    private static final String F_RECORD_FK = "record_fk";
    /**
     * Path to the id inside the DBRef stored under record_fk, because a DBRef keeps its target id
     * in "$id". History lookups and the history index both use this path.
     */
    private static final String F_RECORD_FK_ID = "record_fk" + ".$id";
    /**
     * Projection used by getStub. It holds the version and date fields that save passes to
     * beforeUpdate, without loading the whole document.
     */
    private static final String[] RECORD_STUB = {F_MONGO_ID, F_VER, F_CREATED_DATE, F_MOD_DATE, RecordField.INDEXED_DATE.getField()};

    private String collectionName;
    /**
     * Stays null until updateMongoSchema runs with keepHistory true.
     */
    private String collectionNameHist;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private MongoConverter mappingConverter;

    private boolean keepHistory = true;

    @Override
    public R getById(String recordId) {
        logger.debug("executing mongo findById(" + recordId + ")");
        // Record.class is the mapping target, so the converter decides the concrete type; the cast
        // to R is unchecked. Returns null when no document has this id.
        R record = (R) mongoTemplate.findById(recordId, Record.class, collectionName);
        return record;
    }

    @Override
    public int removeAllByTag(Tag tag) {
        // A null tag leaves the query empty, so every document in the collection is removed. The
        // return value is the driver's count of removed documents.
        Query query = new Query();
        if (tag != null) {
            query = new Query(where(MongoUtil.F_TAGS).is(tag.toString()));
        }
        logger.debug("executing mongo remove: " + query.getQueryObject());
        return mongoTemplate.getCollection(collectionName).remove(query.getQueryObject()).getN();
    }

    @Override
    public Record getStub(String recordId) {
        // Only the RECORD_STUB fields are fetched, and null comes back when no document matches
        // the id.
        Query q = queryById(recordId);
        stubFields(q);

        logger.debug("executing mongo query: " + q);
        return (Record) mongoTemplate.findOne(q, Record.class, collectionName);
    }

    @Override
    public boolean exists(String recordId) {
        Record stub = getStub(recordId);
        return stub != null;
    }

    @Override
    public boolean remove(String recordId) {
        // A null or blank id fails with IllegalArgumentException. Only the main collection is
        // touched, so snapshots in the history collection remain.
        checkArgument(isNotBlank(recordId));

        BasicDBObject query = new BasicDBObject();
        query.append(F_MONGO_ID, recordId);
        logger.debug("executing mongo remove: " + query);
        WriteResult result = mongoTemplate.getCollection(collectionName).remove(query);
        return result.getN() > 0;
    }

    @Override
    public R save(R record) {
        checkArgument(record != null);
        Record stub = null;
        // A null or blank id skips the lookup and goes straight to insert.
        if (isNotBlank(record.getId())) {
            stub = getStub(record.getId());
        }
        boolean exists = stub != null;

        if (!exists) {
            return insert(record);
        }

        // The record gets the stored stub before writing; mongoTemplate.save then replaces the
        // document with the same id. The snapshot is taken after the write, so it records the
        // state that was just saved.
        record.beforeUpdate(stub);
        logger.debug("saving record " + record.getId());
        mongoTemplate.save(record, collectionName);
        if (keepHistory) {
            saveSnapshot(record);
        }

        return record;
    }

    @Override
    public R insert(R record) {
        checkArgument(record != null);
        // beforeInsert runs before the write. If a document with the same _id already exists, the
        // insert fails in the driver and no snapshot is written.
        record.beforeInsert();
        logger.debug("inserting record " + record.getId());
        mongoTemplate.insert(record, collectionName);
        if (keepHistory) {
            saveSnapshot(record);
        }
        return record;
    }


    @Override
    public List<R> getRecordHistory(String recordId) {
        // A blank id fails with IllegalArgumentException, and disabled history fails with
        // IllegalStateException. All snapshots pointing at the id are read with no limit,
        // unwrapped from HistoryRecord and returned newest first. An id with no snapshots gives an
        // empty list.
        checkArgument(isNotBlank(recordId));
        checkState(keepHistory, "keepHistory is disabled");

        DBObject query = new BasicDBObject();
        query.put(F_RECORD_FK_ID, recordId);
        logger.debug("executing mongo query on '" + collectionNameHist + "' : " + query);
        DBCursor cur = mongoTemplate.getCollection(collectionNameHist).find(query);

        List<R> result = newArrayList();
        try {
            for (DBObject histDbObject : cur) {
                HistoryRecord<R> history = mappingConverter.read(HistoryRecord.class, histDbObject);
                result.add(history.getRecord());
            }
        } finally {
            cur.close();
        }
        //sort by version (desc)
        Collections.sort(result, new Comparator<Record>() {
            @Override
            public int compare(Record o1, Record o2) {
                // Compares o2 to o1 to sort by version descending: versions 1, 3, 2 come out as 3,
                // 2, 1.
                return o2.getVer() > o1.getVer() ? 1 : (o2.getVer() < o1.getVer() ? -1 : 0);
            }
        });

        return result;
    }

    @Override
    public List<R> find(Query query) {
        // Goes through limitSize, so at most 100 records are returned whatever limit the query
        // asks for.
        return findListInternal(query);
    }


    @Override
    public Cursor<R> findAll(Query query) {
        // Not capped by limitSize. The caller owns the returned cursor and must close it.
        Cursor<R> cursor = doFindInternal(query, false);
        return cursor;
    }

    @Override
    public List<R> findByTag(Tag tag, int limit) {
        return findByAllTags(Arrays.asList(tag), limit);
    }

    @Override
    public List<R> findByAllTags(List<? extends Tag> tags, int limit) {
        // An empty or null list fails with IllegalArgumentException. A limit above 100 is then cut
        // to 100.
        checkArgument(CollectionUtils.isNotEmpty(tags));

        Query query = MongoUtil.buildAllTagsQuery(tags).limit(limit);
        List<R> result = find(query);
        return result;
    }

    @Override
    public R findOneByAllTags(Tag... tags) {
        // Asks for at most two matches, which is enough to tell none, exactly one and more than
        // one apart without reading every match. None gives null, and two throw
        // CriterionIsNotUnique.
        List<R> found = findByAllTags(Arrays.asList(tags), 2);
        if (found.size() == 0) {
            return null;
        } else if (found.size() > 1) {
            throw new CriterionIsNotUnique("more than one record with tag [" + StringUtils.join(tags, ", ") + "]");
        }
        return found.get(0);
    }

    @Override
    public <T> Cursor<T> findAllByTagConverted(Tag tag, Converter<R, ? super T> customConverter, Class<T> type) {
        checkArgument(tag != null);
        checkArgument(customConverter != null);
        // The result has no size cap, and the caller must close the cursor.
        return findAllByAllTagsConverted(Arrays.asList(tag), customConverter, type);
    }

    @Override
    public <T> Cursor<T> findAllByAllTagsConverted(List<? extends Tag> tags, Converter<R, ? super T> customConverter, Class<T> type) {
        checkArgument(CollectionUtils.isNotEmpty(tags));
        checkArgument(customConverter != null);

        Query query = MongoUtil.buildAllTagsQuery(tags);
        return doFindInternalConvert(query, customConverter, type);
    }

    @Override
    public R getOneByTag(Tag tag) {
        // Same two-match check as findOneByAllTags, but no match throws ObjectNotFoundException
        // instead of returning null.
        List<R> found = findByTag(tag, 2);
        if (found.size() == 0) {
            throw new ObjectNotFoundException("no records with tag [" + tag + "]");
        }
        else if (found.size() > 1) {
            throw new CriterionIsNotUnique("more than one record with tag [" + tag + "]");
        }
        return found.get(0);
    }

    @PostConstruct
    public void updateMongoSchema() {
        // A blank collectionName fails with IllegalStateException. Existing collections and
        // indexes are kept, so running this again is harmless; drop relies on that to rebuild the
        // schema.
        checkState(StringUtils.isNotBlank(collectionName), "error starting Store, collectionName is null");

        logger.info("updating Mongo schema ...");

        //create collection if needed
        if (!mongoTemplate.collectionExists(collectionName)) {
            logger.info("create collection '" + collectionName + "'");
            mongoTemplate.createCollection(collectionName);
        }

        BasicDBObject keys = new BasicDBObject(F_TAGS, 1);
        // A non-unique index on tags, serving every tag query and tag update.
        mongoTemplate.getCollection(collectionName).ensureIndex(keys, collectionName + "_tags_idx", false);

        if (keepHistory) {
            // For example, "records" becomes "records_hist".
            collectionNameHist = collectionName + "_hist";

            if (!mongoTemplate.collectionExists(collectionNameHist)) {
                logger.info("create collection '" + collectionNameHist + "'");
                mongoTemplate.createCollection(collectionNameHist);
            }

            // Serves the F_RECORD_FK_ID lookup in getRecordHistory.
            keys = new BasicDBObject(F_RECORD_FK_ID, 1);
            mongoTemplate.getCollection(collectionNameHist).ensureIndex(keys, collectionNameHist + "_record_fk_idx", false);
        }
    }

    private void saveSnapshot(R record) {
        // Fails with IllegalStateException when history is off. Each call inserts a new document:
        // the record mapped inside a HistoryRecord, plus a DBRef back to its collection and id.
        checkState(keepHistory, "keepHistory is disabled");

        BasicDBObject dbDoc = new BasicDBObject();
        mappingConverter.write(new HistoryRecord<R>(record), dbDoc);

        DBRef dbRec = new DBRef(null, collectionName, record.getId());
        dbDoc.append(F_RECORD_FK, dbRec);

        logger.trace("saving snapshot v." + record.getVer() + " of " + record.getId());
        mongoTemplate.getCollection(collectionNameHist).insert(dbDoc);
    }

    private void stubFields(Query q) {
        // Each field is added to the projection one by one.
        for (String field : RECORD_STUB) {
            q.fields().include(field);
        }
    }

    private Query queryById(String recordId) {
        Query q = new Query(where(F_MONGO_ID).is(recordId));
        return q;
    }

    private <T> Cursor<T> doFindInternalConvert(Query query, Converter<R, ? super T> converter, Class<T> type) {
        logger.debug("executing mongo query: " + query);
        // The converter given by the caller runs on each record the cursor reads; the query is not
        // capped here.
        DBCursor cur = launchQuery(query);
        return new ConvertingCursor<T, R>(cur, mappingConverter, converter);
    }

    private List<R> findListInternal(Query query) {
        // limitSize changes the caller's Query in place.
        MongoUtil.limitSize(query);
        // silent is true here, so list reads skip the debug log of the query.
        Cursor<R> cur = doFindInternal(query, true);
        List<R> result = newArrayList();
        // The finally block closes the cursor even if mapping a document throws.
        try {
            for (R rec : cur) {
                result.add(rec);
            }
        } finally {
            cur.close();
        }
        return result;
    }

    private Cursor<R> doFindInternal(Query query, boolean silent) {
        if (!silent) {
            logger.debug("executing mongo query: " + query);
        }
        DBCursor cur = launchQuery(query);
        return new SimpleCursor<R>(cur, mappingConverter);
    }

    private DBCursor launchQuery(Query query) {
        return MongoUtil.launchQuery(query, collectionName, mongoTemplate);
    }

    @Override
    public int countByAllTags(Tag... tags) {
        // An empty tags array builds an empty query, so every document is counted. The driver's
        // long count is cast to int.
        Query query = MongoUtil.buildAllTagsQuery(Arrays.asList(tags));
        logger.debug("executing mongo count query: " + query);
        return (int) mongoTemplate.getCollection(collectionName).count(query.getQueryObject());
    }

    @Override
    public int count() {
        return (int) mongoTemplate.getCollection(collectionName).count();
    }

    @Override
    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    @Override
    public void setKeepHistory(boolean keepHistory) {
        this.keepHistory = keepHistory;
    }

    @Override
    public String getCollectionName() {
        return collectionName;
    }

    @Override
    public int addTag(RecordQuery recordQuery, Tag tag) {
        // $push appends without checking for duplicates, so a record that already has the tag gets
        // it again. Like every bulk update here, this bypasses save, so no hooks run and no
        // snapshot is written.
        Update update = new Update().push(F_TAGS, tag.getTag());
        logger.debug("executing mongo update: {} on records selected by: {}", update.getUpdateObject(), recordQuery.getQuery());
        WriteResult res = mongoTemplate.updateMulti(recordQuery.getQuery(), update, collectionName);
        logger.debug("added tag " + tag + " to " + res.getN() + " records");
        return res.getN();
    }

    @Override
    public int removeTag(RecordQuery recordQuery, Tag tag) {
        // $pull removes every copy of the tag from each selected record.
        Update update = new Update().pull(F_TAGS, tag.getTag());
        logger.debug("executing mongo update: {} on records selected by: {}", update.getUpdateObject(), recordQuery.getQuery());
        WriteResult res = mongoTemplate.updateMulti(recordQuery.getQuery(), update, collectionName);
        logger.debug("removed tag " + tag + " from " + res.getN() + " records");
        return res.getN();
    }

    @Override
    public List<R> findSortedByModificationDate(RecordQuery recordQuery, int numberOfRecords) {
        // with and limit change the RecordQuery's Query in place. Then findListInternal caps
        // numberOfRecords at 100, and a value of 0 leaves no limit.
        Query query = recordQuery.getQuery().with(new Sort(Sort.Direction.DESC, F_MOD_DATE)).limit(numberOfRecords);
        List<R> result = findListInternal(query);
        if (result.size() > 0) {
            logger.debug(result.size() + " record(s) found in '" + collectionName + "'");
        }
        return result;
    }

    @Override
    public int updateRecord(RecordQuery query, UpdateOperation updateOperation) {
        Update update = updateOperation.toMongoUpdate();
        logger.debug("executing mongo update: {} on records selected by: {}", update, query.getQuery());
        // Bulk update through the driver: no before-hooks and no snapshot. The return value is the
        // driver's count of affected documents.
        WriteResult res = mongoTemplate.updateMulti(query.getQuery(), update, collectionName);
        logger.debug("updated " + res.getN() + " records");
        return res.getN();
    }

    @Override
    public void drop() {
        // Drops both collections, then calls updateMongoSchema to recreate them and their indexes,
        // so the store stays usable afterwards.
        mongoTemplate.getCollection(collectionName).drop();
        if (keepHistory) {
            mongoTemplate.getCollection(collectionNameHist).drop();
        }
        updateMongoSchema();
    }
}
