/*
 * Queries stored import records by tag. Imports related to a user match if any one of the login
 * tag or the journal PBN id tags is present; they are listed newest first with paging and counted
 * with the same unpaged query. Waiting and running imports are found by their status tag and
 * ordered oldest first, so the first waiting import is the earliest created.
 */
package pl.edu.sybeto.pci.repository.imports;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportStatus;
import pl.edu.sybeto.pci.repository.common.AbstractRepository;

@Repository
public class MongoImportRepository extends AbstractRepository<ImportInfo, ImportRecord> implements ImportRepository {

    /**
     * Built once and reused by the status lookups.
     */
    private static final Tag TAG_WAITING_STATUS = ImportTag.status(ImportStatus.WAITING);
    private static final Tag TAG_RUNNING_STATUS = ImportTag.status(ImportStatus.RUNNING);

    private static final String PROPERTY_CREATION_DATE = "object.creationDate";

    public MongoImportRepository() {
        super(ImportRecord.class);
    }

    @Override
    public List<ImportInfo> findRelatedToUser(String userLogin, Collection<String> pbnIds, int limit, int offset) {
        // Mongo applies skip before limit whatever order they are set in, so offset 20 with limit
        // 10 returns the 21st to 30th newest.
        Query query = relatedToUserQuery(userLogin, pbnIds).limit(limit).skip(offset);
        return find(query);
    }

    @Override
    public ImportInfo findOldestNotExecutedImport() {
        Criteria waitingImport = MongoUtil.hasTagCriterion(TAG_WAITING_STATUS);
        Query query = sortByCreationDate(new Query(waitingImport), Sort.Direction.ASC);
        // Ascending creation date makes the single returned record the oldest waiting import.
        return findOne(query);
    }

    @Override
    public List<ImportInfo> findRunningImports() {
        Criteria runningImport = MongoUtil.hasTagCriterion(TAG_RUNNING_STATUS);
        Query query = sortByCreationDate(new Query(runningImport), Sort.Direction.ASC);
        return find(query);
    }

    @Override
    public long countRelatedToUser(String userLogin, Collection<String> pbnIds) {
        Query query = relatedToUserQuery(userLogin, pbnIds);
        return count(query);
    }

    private Query relatedToUserQuery(String userLogin, Collection<String> pbnIds) {
        List<Tag> tags = Lists.newArrayList();
        // An empty login or id collection adds no tags; the criterion is an OR, so results include
        // imports carrying this login as well as imports touching any of the given journals.
        if (StringUtils.isNotEmpty(userLogin)) {
            tags.add(ImportTag.userLogin(userLogin));
        }
        if (CollectionUtils.isNotEmpty(pbnIds)) {
            for (String pbnId : pbnIds) {
                tags.add(ImportTag.modifiedJournalPbnId(pbnId));
            }
        }
        Query query = new Query(MongoUtil.hasAtLeastOneTagCriterion(tags));
        return sortByCreationDate(query);
    }

    private Query sortByCreationDate(Query query) {
        return sortByCreationDate(query, Sort.Direction.DESC);
    }

    private Query sortByCreationDate(Query query, Sort.Direction direction) {
        // The path addresses the wrapped ImportInfo's creation date, the field covered by
        // ImportRecord's index.
        return query.with(new Sort(direction, PROPERTY_CREATION_DATE));
    }

    @Override
    protected ImportRecord createRecord(ImportInfo object) {
        return new ImportRecord(object, ImportTag.tags(object));
    }
}
