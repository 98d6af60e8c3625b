/*
 * Persists journals, journal issues and articles by turning each entity into a BWMeta XML
 * TextRecord in a Store, and rebuilds entities from records by reading the record's journal
 * hierarchy level. Eager reads replace parent stubs with stored entities (article to issue to
 * journal) through nested getById calls, while lazy reads leave them as stubs. remove keeps the
 * removed entity in a per-class map, which iterateDirtyDeletedRecords exposes until
 * clearDirtyDeleted drops the entries. In indexable mode every write adds INDEX_ME_TAG,
 * markAsIndexed strips it from one record, and markAllAsDirty and markDirtyAllWithTags add it back
 * in bulk.
 */
package pl.edu.sybeto.pci.repository;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.pci.common.indexer.SolrIndex;
import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.api.Store;
import pl.edu.sybeto.pci.common.store.exceptions.DanglingReferenceException;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.common.store.exceptions.StoreException;
import pl.edu.sybeto.pci.common.store.model.RecordField;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.TextRecord;
import pl.edu.sybeto.pci.common.store.service.UpdateOperation;
import pl.edu.sybeto.pci.common.store.service.queries.IdRecordQuery;
import pl.edu.sybeto.pci.common.store.service.queries.MatchAllRecordQuery;
import pl.edu.sybeto.pci.common.store.service.queries.TagRecordQuery;
import pl.edu.sybeto.pci.common.store.util.CollectionCursor;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.converter.bwmeta.YModelConverter;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.ObjectMetadata;
import pl.edu.sybeto.pci.domain.model.PropertyNames;
import pl.edu.sybeto.pci.domain.model.users.BasicUserInfo;
import pl.edu.sybeto.pci.repository.entity.store.tag.TagUtils;

public class MainRepositoryImpl implements MainRepository {

    private static final Logger logger = LoggerFactory.getLogger(MainRepositoryImpl.class);

    /**
     * Cap on entities that findByAllTagsLazy may collect; the check in ConvertToListOperation lets
     * 500 through and throws on the 501st.
     */
    public static final int LIST_SIZE_LIMIT = 500;

    @Autowired
    private Store<TextRecord> documentStore;

    @Autowired
    private SolrIndex<Entity> solrIndex;

    @Autowired
    private YModelConverter ymodelConverter;

    @Autowired
    private TagUtils tagUtils;

    //removed entities, kept until cleared by clearDirtyDeleted
    private final Map<String, Entity> deletedArticles   = new ConcurrentHashMap<String, Entity>();
    private final Map<String, Entity> deletedIssues     = new ConcurrentHashMap<String, Entity>();
    private final Map<String, Entity> deletedJournals   = new ConcurrentHashMap<String, Entity>();



    /**
     * Resolves parent references while converting; findAll and iterateDirtyRecords use it, so a
     * missing parent surfaces as DanglingReferenceException during iteration.
     */
    private final Converter<TextRecord, Entity> entityEagerConverter = new Converter<TextRecord, Entity>()
    {
        @Override
        public Entity convert(TextRecord source) {
            return readFromTextRecord(source, true);
        }
    };

    /**
     * Keeps parent references as stubs, so findByAllTagsLazy and removeAllByTags do no extra
     * lookups per record.
     */
    private final Converter<TextRecord, Entity> entityLazyConverter = new Converter<TextRecord, Entity>()
    {
        @Override
        public Entity convert(TextRecord source) {
            return readFromTextRecord(source, false);
        }
    };

    /**
     * While false, written records get no INDEX_ME_TAG, and markAsIndexed and markAllAsDirty fail
     * with IllegalStateException.
     */
    private boolean indexable = false;

    @Override
    public void save(Entity... instances)
    {
        // Each instance is written separately, so a failure partway leaves the earlier ones
        // stored; the cast means a non-hierarchic Entity fails with ClassCastException.
        for (Entity instance : instances) {
            logger.debug("persisting instance " + instance.getId());
            documentStore.save(writeToTextRecord((HierarchicEntity) instance));
        }
    }

    @Override
    public void insert(Entity... instances)
    {
        for (Entity instance : instances) {
            logger.debug("inserting instance " + instance.getId());
            documentStore.insert(writeToTextRecord((HierarchicEntity) instance));
        }
    }

    @Override
    public boolean remove(String instanceId)
    {
        Preconditions.checkArgument(StringUtils.isNotBlank(instanceId));
        // The entity is loaded eagerly before deletion, so a dangling parent throws
        // DanglingReferenceException, and a class outside the three known ones throws
        // StoreException, before anything is removed from the store.
        Entity entity = findById(instanceId);
        if (entity != null) {
            // The entity is recorded as deleted even if the store then reports that nothing was
            // removed.
            getDeletedMap(entity.getClass()).put(instanceId, entity);
        }
        return documentStore.remove(instanceId);
    }

    @Override
    public boolean exists(Entity instance)
    {
        Preconditions.checkArgument(instance != null);
        return exists(instance.getId());
    }

    @Override
    public boolean exists(String entityId)
    {
        // A blank id is answered with false without asking the store, whereas remove rejects it.
        if (StringUtils.isBlank(entityId)) {
            return false;
        }
        return documentStore.exists(entityId);
    }

    @Override
    public <E extends Entity> E getById(String objectId)
    {
        // findById yields null for an absent record; initialize depends on this method turning
        // that null into ObjectNotFoundException.
        E result = findById(objectId);
        if (result == null) {
            throw new ObjectNotFoundException("object [" + objectId + "] not found in repository");
        }
        return result;
    }

    private <E extends Entity> E findById(String id)
    {
        Preconditions.checkArgument(id != null);
        TextRecord fetched = documentStore.getById(id);
        E result = null;
        if (fetched != null) {
            result = readFromTextRecord(fetched, true);
        }
        return result;
    }

    @Override
    public <E extends Entity> E findOneByTags(Class<E> entityClass,
                                              Tag... tags)
    {
        return findOneByTags(entityClass, true, tags);
    }

    @Override
    public <E extends Entity> E findOneByTags(Class<E> entityClass,
                                              boolean initializeStubs, Tag... tags)
    {
        // Two given tags produce a three-element array with the class tag last, e.g. [tagA, tagB,
        // class(Article)], so only records of that entity class can match.
        Tag[] queryTags = new Tag[tags.length + 1];
        System.arraycopy(tags, 0, queryTags, 0, tags.length);
        queryTags[tags.length] = PropertyNames.newClass(entityClass);
        return findOneByTags(queryTags, initializeStubs);
    }

    private <E extends Entity> E findOneByTags(Tag[] tags,
                                               boolean initializeStubs)
    {
        // If several records carry all the tags, the store decides which one is returned.
        TextRecord fetched = documentStore.findOneByAllTags(tags);
        if (fetched == null) {
            return null;
        }
        return readFromTextRecord(fetched, initializeStubs);
    }

    @Override
    public <E extends Entity> Cursor<E> findAll(Class<E> entityClass)
    {
        return documentStore.findAllByTagConverted(
                PropertyNames.newClass(entityClass), entityEagerConverter, entityClass);
    }

    @Override
    public <E extends Entity> List<E> findByAllTagsLazy(List<? extends Tag> tags, Class<E> type) {
        Cursor<E> cur = documentStore.findAllByAllTagsConverted(tags, entityLazyConverter, type);
        return readFromCursor(cur);
    }

    @Override
    public int countByAllTags(Tag... tags)
    {
        return documentStore.countByAllTags(tags);
    }

    /**
     * Requires metadata with a non-null last modifier; a serialization failure is rethrown
     * unchecked.
     */
    private TextRecord writeToTextRecord(HierarchicEntity instance)
    {
        YElement yElement = ymodelConverter.toYModel(instance);
        String bwmetaXml;
        try {
            bwmetaXml = BWMetaUtil.toBwmeta2_1(yElement);
        } catch (TransformationException e) {
            throw new RuntimeException(e);
        }
        TextRecord result = new TextRecord(
                instance.getId(),
                bwmetaXml,
                tagUtils.tagsFor(instance),
                instance.getMetadata().getLastModifiedBy().getLogin(),
                instance.getMetadata().getLastModifiedBy().getFullName());
        // The class tag is what findAll, iterateDirtyRecords and the typed findOneByTags search
        // on, so every stored record needs it.
        result.getTags().add(PropertyNames.newClass(instance.getClass()));
        if (indexable) {
            result.getTags().add(INDEX_ME_TAG);
        }
        return result;
    }

    private <E extends Entity> E readFromTextRecord(TextRecord record, boolean initializeStubs)
    {
        YElement yElement;
        try {
            // A parse failure is rethrown with the raw record XML appended to the message.
            yElement = BWMetaUtil.fromBwmeta2_0(record.getData());
        } catch (TransformationException e) {
            throw new BwmetaTransformationException(
                    "error while transforming bwmeta to YElement\n"+record.getData(), e);
        }

        // The current level of this structure picks the entity type; any other level is rejected
        // instead of producing an untyped entity.
        if (yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal")==null) {
            throw new BwmetaTransformationException("no EXT_HIERARCHY_JOURNAL structure element");
        }
        String hLevel = yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getCurrent().getLevel();
        Entity entity = null;
        if ("bwmeta1.level.hierarchy_Journal_Journal".equals(hLevel)) {
            entity = ymodelConverter.convertJournal(yElement);
        }
        else if ("bwmeta1.level.hierarchy_Journal_Number".equals(hLevel)) {
            JournalIssue issue = ymodelConverter.convertIssue(yElement);
            // Only issues and articles carry parent stubs; a journal is returned as converted.
            if (initializeStubs) {
                initialize(issue);
            }
            entity = issue;
        }
        else if ("bwmeta1.level.hierarchy_Journal_Article".equals(hLevel)) {
            Article article = ymodelConverter.convertArticle(yElement);
            if (initializeStubs) {
                initialize(article);
            }
            entity = article;
        } else {
            throw new BwmetaTransformationException("Structure level ["+hLevel + "] is not mapped");
        }
        // Dates, version and last modifier always come from the record's bookkeeping, overriding
        // what the converter set.
        copyMetadata(record, entity.getMetadata());
        return (E) entity;
    }

    private void copyMetadata(TextRecord record, ObjectMetadata metadata)
    {
        metadata.setCreatedDate(record.getCreateDate());
        metadata.setLastModifiedDate(record.getLastTouchDate());
        metadata.setVersion(record.getVer());
        BasicUserInfo user = new BasicUserInfo();
        user.setLogin(record.getChangedBy());
        // The record's full name is stored as the user's last name; createdBy is set only when the
        // record is at version 1.
        user.setLastName(record.getChangedByFullName());
        metadata.setLastModifiedBy(user);
        if (record.getVer()==1) {
            metadata.setCreatedBy(user);
        }
    }


    private void initialize(JournalIssue issue)
    {
        try {
            // getById reads the journal eagerly, and since journals have no parents this ends the
            // chain; an absent journal becomes a DanglingReferenceException naming both ids.
            Journal fetchedJournal = getById(issue.getJournal().getId());
            issue.setJournal(fetchedJournal);
        } catch (ObjectNotFoundException e) {
            throw new DanglingReferenceException("dangling reference journalIssue->journal, [" +
                    issue.getId() + "]" + "->[" + issue.getJournal().getId()+"]");
        }
    }


    private void initialize(Article article)
    {
        try {
            // getById already initializes the fetched issue's journal through the eager read, and
            // initialize(fetchedIssue) then fetches that journal again.
            JournalIssue fetchedIssue = getById(article.getJournalIssue().getId());
            article.setJournalIssue(fetchedIssue);
            initialize(fetchedIssue);
        } catch (ObjectNotFoundException e) {
            throw new DanglingReferenceException("dangling reference article->journalIssue, [" +
                    article.getId() + "]" + "->[" + article.getJournalIssue().getId()+"]");
        }
    }

    @Override
    public void setIndexable(boolean indexable) {
        this.indexable = indexable;
    }

    /**
     * Returns at most numberOfRecords records still carrying INDEX_ME_TAG, in modification-date
     * order, each read eagerly.
     */
    public List<Entity> findDirtyRecords(int numberOfRecords)
    {
        List<TextRecord> records = documentStore.findSortedByModificationDate(
                new TagRecordQuery(INDEX_ME_TAG), numberOfRecords);
        List<Entity> entities = Lists.newArrayList();
        for (TextRecord record : records) {
            entities.add(readFromTextRecord(record, true));
        }
        return entities;
    }

    @Override
    public <E extends Entity> Cursor<E> iterateDirtyRecords(final Class<E> clazz) {
        // A record must carry both tags, so this yields dirty records of one class only.
        List<Tag> tags = Arrays.<Tag>asList(INDEX_ME_TAG, PropertyNames.newClass(clazz));
        return documentStore.findAllByAllTagsConverted(tags, entityEagerConverter, clazz);
    }

    @Override
    public <E extends Entity> Cursor<E> iterateDirtyDeletedRecords(
            final Class<E> clazz)
    {
        Map<String, Entity> deletedMap = getDeletedMap(clazz);
        // The cursor walks the live values of the concurrent map, so removals or clears made
        // during iteration may or may not be seen.
        return (Cursor<E>) new CollectionCursor<Entity>(deletedMap.values());
    }

    @Override
    public <E extends Entity> void clearDirtyDeleted(
            List<E> deletedObjects)
    {
        // The map is chosen by each entity's runtime class, and ids that are not present are
        // ignored.
        for(E entity : deletedObjects) {
            getDeletedMap(entity.getClass()).remove(entity.getId());
        }
    }

    /**
     * Matching is by exact class, so a subclass of Article, JournalIssue or Journal throws
     * StoreException.
     */
    private <E extends Entity> Map<String, Entity> getDeletedMap(
            Class<E> clazz)
    {
        Map<String, Entity> result;
        if (Article.class.equals(clazz)) {
            result = deletedArticles;
        } else if (JournalIssue.class.equals(clazz)) {
            result = deletedIssues;
        } else if (Journal.class.equals(clazz)) {
            result = deletedJournals;
        } else {
            throw new StoreException("Unknown entity class: " + clazz);
        }
        return result;
    }


    @Override
    public void markAsIndexed(String recordId)
    {
        // The update runs before the count is checked, so an unknown id ends in
        // IllegalArgumentException after the store was queried.
        Preconditions.checkState(indexable, "Store is not in indexable mode, set indexable to true");
        UpdateOperation updateOP = UpdateOperation
                .update(RecordField.INDEXED_DATE, new Date())
                .removeTag(INDEX_ME_TAG);
        int count = documentStore.updateRecord(new IdRecordQuery(recordId), updateOP);
        Preconditions.checkArgument(count == 1, "no record with id : " + recordId);
    }

    public int markAllAsDirty()
    {
        Preconditions.checkState(indexable, "Store is not in indexable mode, set indexable to true");
        // Tags every record in the store, returning the store's count.
        return documentStore.addTag(new MatchAllRecordQuery(), INDEX_ME_TAG);
    }

    @Override
    public int markDirtyAllWithTags(Tag ...tags)
    {
        // Unlike markAllAsDirty, this has no indexable-mode check.
        return documentStore.addTag(new TagRecordQuery(tags), INDEX_ME_TAG);
    }

    private <E extends Entity> void forEach(Cursor<E> cursor, EntityOperation<E> operation)
    {
        // The finally block closes the cursor even when an operation throws, for example on
        // exceeding LIST_SIZE_LIMIT.
        try {
            for (E record : cursor) {
                operation.process(record);
            }
        } finally {
            cursor.close();
        }
    }
    private <E extends Entity> List<E> readFromCursor(Cursor<E> cursor)
    {
        ConvertToListOperation<E> aggregator = new ConvertToListOperation<E>();
        forEach(cursor, aggregator);
        return aggregator.getList();
    }

    @Override
    public int removeAllByTags(Tag... tags) {
        RemoveOperation<Entity> removeOperation = new RemoveOperation<Entity>();
        // Records are read lazily here, but each removal goes through remove(), which reloads the
        // entity eagerly by id and records it as deleted.
        Cursor<Entity> entities = documentStore.findAllByAllTagsConverted(Arrays.asList(tags), entityLazyConverter, Entity.class);
        forEach(entities, removeOperation);
        return removeOperation.getCount();
    }

    @Override
    public void drop() {
        documentStore.drop();
    }

    private interface EntityOperation<E extends Entity>
    {
        void process(E entity);
    }

    private class RemoveOperation<E extends Entity> implements EntityOperation<E>
    {
        private int count = 0;
        @Override
        public void process(E entity) {
            // Only removals the store confirms are counted.
            if (remove(entity.getId())) {
                count++;
            }
        }

        public int getCount() {
            return count;
        }
    }

    private class ConvertToListOperation<E extends Entity> implements EntityOperation<E>
    {
        private final List<E> entityList = Lists.newArrayList();

        @Override
        public void process(E entity) {
            entityList.add(entity);
            // The check follows the add, so a cursor of exactly 500 entities succeeds and the
            // 501st throws.
            if (entityList.size()>LIST_SIZE_LIMIT) {
                throw new IllegalStateException("Too many entities in cursor (more than "+LIST_SIZE_LIMIT + ")");
            }
        }

        public List<E> getList() {
            return entityList;
        }
    }
}
