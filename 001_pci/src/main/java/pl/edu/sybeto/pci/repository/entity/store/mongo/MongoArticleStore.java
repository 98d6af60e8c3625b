/*
 * Spring service storing articles with dirty tracking. Article queries become Mongo queries that
 * mix plain field criteria with tag criteria. The field criteria are issue, journal, citable and
 * published year range. The tag criteria are source, draft and bibliography, and all of them must
 * be present on the record. Tags are computed by TagUtils when a record is created, so tag
 * criteria match only what tagsFor produced. A changed issue marks all its articles dirty and
 * copies the issue's published year onto them in the same write.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.entity.store.ArticleQuery;
import pl.edu.sybeto.pci.repository.entity.store.ArticleStore;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.ArticleRecord;
import pl.edu.sybeto.pci.repository.entity.store.mongo.record.LastProcessedSnapshotRecord;
import pl.edu.sybeto.pci.repository.entity.store.tag.PropertyNames;
import pl.edu.sybeto.pci.repository.entity.store.tag.TagUtils;

@Service("articleStore")
public class MongoArticleStore extends AbstractDirtyableEntityStore<Article, ArticleRecord, ArticleQuery> implements ArticleStore {

    private static final String F_ISSUE_ID = "issueId";
    private static final String F_PUBLISHED_YEAR = "publishedYear";
    private static final String F_CITABLE = "citable";

    @Autowired
    private TagUtils tagUtils;

    public MongoArticleStore() {
        super(ArticleRecord.class);
    }

    @Override
    protected ArticleRecord createRecord(Article article) {
        // Tags are computed here, at record creation, from the article's current state.
        return new ArticleRecord(article, tagUtils.tagsFor(article));
    }

    @Override
    protected Query convertToMongoQuery(ArticleQuery query) {
        Query result = new Query();

        if (query.hasIssueId()) {
            result.addCriteria(issueIdCriterion(query.getIssueId()));
        }
        if (query.hasJournalId()) {
            result.addCriteria(journalIdCriterion(query.getJournalId()));
        }

        // prepare tags criteria
        List<Tag> queryTags = new ArrayList<>();

        if (query.hasSourceId()) {
            queryTags.add(PropertyNames.sourceId(query.getSourceId()));
        }

        if (query.hasDraftCriterion()) {
            queryTags.add(PropertyNames.draft(query.getDraftCriterion()));
        }

        // A true criterion adds the bibliography tag. A false one adds nothing, so it does not
        // narrow the query to articles without a bibliography.
        if (query.hasBibliographyCriterion() && query.getBibliographyCriterion()) {
            queryTags.add(PropertyNames.HAS_BIBLIOGRAPHY);
        }

        if (query.hasCitableCriterion()) {
            result.addCriteria(Criteria.where(F_CITABLE).is(query.getCitableCriterion()));
        }
        
        if (query.hasPublishedYearRangeCriterion()) {
            result.addCriteria(targetPublishedYearRangeCriterion(query.getPublishedYearFrom(), query.getPublishedYearTo()));
        }

        // add tag criteria (if any)
        Criteria tagsCriteria = MongoUtil.hasAllTagsCriterion(queryTags);
        if (tagsCriteria != null) {
            result.addCriteria(tagsCriteria);
        }

        return result;
    }

    /**
     * Either bound may be null for an open end. From 2000 with no end gives publishedYear >= 2000;
     * from 2000 to 2010 gives both operators on one field, inclusive at both ends.
     */
    private Criteria targetPublishedYearRangeCriterion(Integer beginYear, Integer endYear) {
        Criteria result = Criteria.where(F_PUBLISHED_YEAR);
        if (beginYear != null) {
            result.gte(beginYear);
        }
        if (endYear != null) {
            result.lte(endYear);
        }
        return result;

    }

    private Criteria issueIdCriterion(String issueId) {
        return Criteria.where(F_ISSUE_ID).is(issueId);
    }

    @Override
    protected Article readEntityFromSnapshot(LastProcessedSnapshotRecord entitySnapshot) {
        return entitySnapshot.getArticle();
    }

    @Override
    protected LastProcessedSnapshotRecord createEntitySnapshot(Article article) {
        return new LastProcessedSnapshotRecord(article);
    }

    @Override
    public void markDirtyArticlesFromIssueAndUpdateDerivedFields(JournalIssue modifiedIssue) {
        Update update = new Update();
        update.set(F_PUBLISHED_YEAR, modifiedIssue.getPublishedYear());
        markDirty(new ArticleQuery().withIssue(modifiedIssue), update);
    }
}
