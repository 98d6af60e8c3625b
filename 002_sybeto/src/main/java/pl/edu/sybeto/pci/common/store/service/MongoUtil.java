/*
 * Static helpers that build Spring Data Mongo queries from optional filter values and tag lists,
 * and run them straight on a driver collection. The criterion helpers skip null or empty inputs,
 * so callers can pass every filter without checking it first. Tag helpers return null when no tags
 * are given, and querySafe turns that null into an unfiltered Query. findList caps the limit with
 * limitSize, runs the query through launchQuery and drains the cursor into a list.
 */
package pl.edu.sybeto.pci.common.store.service;

import static com.google.common.collect.Lists.newArrayList;
import static org.apache.commons.lang.StringUtils.isNotEmpty;
import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.google.common.collect.Lists;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

import pl.edu.sybeto.pci.common.store.model.Tag;

public class MongoUtil {

    public static final String F_TAGS = "tags";
    public static final String F_MONGO_ID = "_id";
    public static final String F_CLASS = "_class";
    /**
     * Cap used by limitSize, which only lowers limits above 100; a limit of 0 is left as is.
     */
    public static final int LIST_SIZE_LIMIT = 100;

    public static Query orderByIdDesc(Query query) {
        return query.with(new Sort(Sort.Direction.DESC, F_MONGO_ID));
    }

    /**
     * Skips null and "" through isNotEmpty, so an empty string adds no criterion; a blank string
     * such as " " still adds one.
     */
    public static void addEqualsCriterion(Query query, String key, String value) {
        if (isNotEmpty(value)) {
            query.addCriteria(where(key).is(value));
        }
    }

    /**
     * Java picks this overload by static type when the value is not declared as a String; only
     * null is skipped here.
     */
    public static void addEqualsCriterion(Query query, String key, Object value) {
        if (value != null) {
            query.addCriteria(where(key).is(value));
        }
    }

    /**
     * Both bounds are inclusive and either may be absent: min=5, max=null adds {key: {$gte: 5}},
     * and both null adds nothing.
     */
    public static void addRangeCriterion(Query query, String key, Object min, Object max) {
        if (min != null || max != null) {
            Criteria range = where(key);
            if (min != null) {
                range.gte(min);
            }
            if (max != null) {
                range.lte(max);
            }
            query.addCriteria(range);
        }
    }

    public static Criteria hasTagCriterion(Tag tag) {
        return where(F_TAGS).is(tag.getTag());
    }

    /**
     * Returns null for a null or empty list. One tag becomes a plain equality, which on the tags
     * array matches any document containing it. Several tags become $all when matchAll is set,
     * else $in; for example [a, b] with matchAll gives {tags: {$all: ["a", "b"]}}.
     */
    private static Criteria hasTagsCriterion(List<? extends Tag> tags, boolean matchAll) {
        Criteria result;
        if (CollectionUtils.isEmpty(tags)) {
            result = null;
        } else if (tags.size() == 1) {
            Tag tag = tags.iterator().next();
            result = hasTagCriterion(tag);
        } else {
            List<String> tagsAsStrings = newArrayList();
            for (Tag tag : tags) {
                tagsAsStrings.add(tag.getTag());
            }
            result = where(F_TAGS);
            if (matchAll) {
                result = result.all(tagsAsStrings);
            } else {
                result = result.in(tagsAsStrings);
            }
        }
        return result;
    }

    /**
     * Either list may be empty. andOperatorSafe then returns the other criterion alone, or null
     * when both are empty.
     */
    public static Criteria hasRequiredAndAtLeastOneTagCriterion(List<? extends Tag> requiredTags, List<? extends Tag> atLeastOneTags) {
        Criteria criteria = MongoUtil.hasAllTagsCriterion(requiredTags);
        Criteria atLeastOneCriteria = MongoUtil.hasAtLeastOneTagCriterion(atLeastOneTags);
        return andOperatorSafe(criteria, atLeastOneCriteria);
    }

    public static Criteria hasAllTagsCriterion(List<? extends Tag> tags) {
        return hasTagsCriterion(tags, true);
    }

    public static Criteria hasAtLeastOneTagCriterion(List<? extends Tag> tags) {
        return hasTagsCriterion(tags, false);
    }

    /**
     * When both lists are empty the criteria are null and querySafe returns an empty Query, which
     * matches every document.
     */
    public static Query buildRequiredAndAtLeastOneTagQuery(List<? extends Tag> requiredTags, List<? extends Tag> atLeastOneTags) {
        Criteria criteria = MongoUtil.hasRequiredAndAtLeastOneTagCriterion(requiredTags, atLeastOneTags);
        return querySafe(criteria);
    }

    public static Query buildAllTagsQuery(List<? extends Tag> tags) {
        Criteria criteria = MongoUtil.hasAllTagsCriterion(tags);
        return querySafe(criteria);
    }

    private static Query querySafe(Criteria criteria) {
        return criteria == null ? new Query() : new Query(criteria);
    }

    /**
     * Changes the given query in place and returns that same object, so the caller's query keeps
     * the cap.
     */
    public static Query limitSize(Query query) {
        if (query.getLimit() > LIST_SIZE_LIMIT) {
            query.limit(LIST_SIZE_LIMIT);
        }
        return query;
    }

    /**
     * Every match, up to the capped limit, is read into memory. The finally block closes the
     * driver cursor even if reading a document throws.
     */
    public static List<DBObject> findList(Query query, String collectionName, MongoTemplate mongoTemplate) {
        MongoUtil.limitSize(query);
        DBCursor cur = launchQuery(query, collectionName, mongoTemplate);
        List<DBObject> result = Lists.newArrayList();
        try {
            while (cur.hasNext()) {
                result.add(cur.next());
            }
        } finally {
            cur.close();
        }
        return result;
    }

    /**
     * find takes only the filter and an optional projection, so skip, sort and limit are copied
     * onto the driver cursor by hand. Without them the Query's paging and order would be lost.
     */
    public static DBCursor launchQuery(Query query, String collectionName, MongoOperations mongoTemplate) {
        DBCursor cur;
        if (query.getFieldsObject() == null) {
            cur = mongoTemplate.getCollection(collectionName).find(query.getQueryObject());
        } else {
            cur = mongoTemplate.getCollection(collectionName).find(query.getQueryObject(), query.getFieldsObject());
        }
        cur.skip(query.getSkip())
                .sort(query.getSortObject())
                .limit(query.getLimit());
        return cur;
    }

    /**
     * When both criteria are present, andOperator adds an $and holding criteria2 to criteria1 and
     * returns criteria1 itself.
     */
    private static Criteria andOperatorSafe(Criteria criteria1, Criteria criteria2) {
        if (criteria1 == null && criteria2 == null) {
            return null;
        }
        if (criteria1 == null) {
            return criteria2;
        }
        if (criteria2 == null) {
            return criteria1;
        }
        return criteria1.andOperator(criteria2);
    }
}
