/*
 * Answers event queries against stored event records by turning an EventQuery into a Mongo query:
 * tags that must all match, code tags of which at least one must match, and an optional range on
 * the stored severity level. Finding and iterating add ascending timestamp order and paging;
 * counting uses the same filter without them, so the count covers every match rather than one
 * page.
 */
package pl.edu.sybeto.pci.repository.event;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventSeverity;
import pl.edu.sybeto.pci.repository.common.AbstractRepository;
import pl.edu.sybeto.pci.repository.event.model.EventQuery;

@Service
public class MongoEventRepository extends AbstractRepository<Event, EventRecord> implements EventRepository {

    /**
     * These paths match the record layout (the wrapped event's timestamp and EventRecord's
     * severityLevel), both covered by its compound indexes.
     */
    private static String PROPERTY_TIMESTAMP = "object.timestamp";
    private static String PROPERTY_SEVERITY = "severityLevel";

    public MongoEventRepository() {
        super(EventRecord.class);
    }

    @Override
    public List<Event> findEvents(EventQuery query) {
        return find(mongoQuery(query));
    }

    @Override
    public long countEvents(EventQuery query) {
        return count(mongoQueryForCount(query));
    }

    @Override
    public Cursor<Event> iterateEvents(EventQuery query) {
        return iterate(mongoQuery(query));
    }

    private Query mongoQuery(EventQuery query) {
        return mongoQueryForCount(query)
                .with(new Sort(Sort.Direction.ASC, PROPERTY_TIMESTAMP))
                .skip(query.getSkip())
                .limit(query.getLimit());
    }

    private Query mongoQueryForCount(EventQuery query) {
        // Example: process id "p1" with codes A and B requires the tag PROCESS_ID=p1 and at least
        // one of CODE=A or CODE=B.
        Query result = MongoUtil.buildRequiredAndAtLeastOneTagQuery(queryRequiredTags(query), queryAtLeastOneTags(query));
        if (query.hasSeverityRange()) {
            // Severities are compared by their integer level; a bound left unset in the query is
            // passed as null.
            MongoUtil.addRangeCriterion(result, PROPERTY_SEVERITY, severityLevel(query.getMinSeverity()), severityLevel(query.getMaxSeverity()));
        }
        return result;
    }

    private List<Tag> queryAtLeastOneTags(EventQuery query) {
        List<Tag> codeTags = Lists.newArrayList();
        for (EventCode code : query.getCodes()) {
            codeTags.add(EventTag.code(code));
        }
        return codeTags;
    }

    private List<Tag> queryRequiredTags(EventQuery query) {
        List<Tag> result = Lists.newArrayList();
        if (StringUtils.isNotEmpty(query.getProcessId())) {
            result.add(EventTag.processId(query.getProcessId()));
        }
        if (query.getCategory() != null) {
            result.add(EventTag.category(query.getCategory()));
        }
        // An exact severity is matched as a SEVERITY tag built from the minimum severity rather
        // than as a range.
        if (query.hasExactSeverity()) {
            result.add(EventTag.severity(query.getMinSeverity()));
        }
        return result;
    }

    private Integer severityLevel(EventSeverity severity) {
        return severity == null ? null : severity.getSeverity();
    }

    @Override
    protected EventRecord createRecord(Event object) {
        return new EventRecord(object, EventTag.tags(object));
    }
}
