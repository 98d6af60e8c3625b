/*
 * Holds chainable filter criteria for event lookups: a fixed process id, an optional category, a
 * pair of severity bounds and a growing list of event codes, plus skip and limit paging inherited
 * from PaginationQuery. Each builder method changes this object and returns it, so calls can be
 * chained after either constructor. The has* predicates tell a repository which severity and code
 * filters are set.
 */
package pl.edu.sybeto.pci.repository.event.model;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.pci.domain.model.event.EventCategory;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventSeverity;
import pl.edu.sybeto.pci.repository.query.PaginationQuery;

/**
 * Event query criteria
 */

public class EventQuery extends PaginationQuery {


    private EventCategory category;

    private final String processId;

    private EventSeverity minSeverity;
    private EventSeverity maxSeverity;

    /**
     * Starts empty and only grows: withCodes appends, so repeated calls add up and keep
     * duplicates.
     */
    private final List<EventCode> codes = Lists.newArrayList();

    public EventQuery(String processId) {
        this.processId = processId;
    }

    public EventQuery(String processId, EventCategory category) {
        this.category = category;
        this.processId = processId;
    }

    /**
     * Sets both bounds to the same value, which is what hasExactSeverity detects; passing null
     * clears both bounds.
     */
    public EventQuery withSeverity(EventSeverity severity) {
        this.maxSeverity = severity;
        this.minSeverity = severity;
        return this;
    }

    public EventQuery withSeverityRange(EventSeverity min, EventSeverity max) {
        this.minSeverity = min;
        this.maxSeverity = max;
        return this;
    }

    public EventQuery skip(int skip) {
        setSkip(skip);
        return this;
    }

    public EventQuery limit(int limit) {
        setLimit(limit);
        return this;
    }

    public EventQuery withCodes(EventCode... codes) {
        this.codes.addAll(Arrays.asList(codes));
        return this;
    }

    public EventCategory getCategory() {
        return category;
    }

    public String getProcessId() {
        return processId;
    }

    public EventSeverity getMinSeverity() {
        return minSeverity;
    }

    public EventSeverity getMaxSeverity() {
        return maxSeverity;
    }

    public Collection<EventCode> getCodes() {
        // Read-only view over the live list, so codes added later by withCodes show through it.
        return Collections.unmodifiableCollection(codes);
    }

    public boolean hasExactSeverity() {
        return minSeverity == maxSeverity && minSeverity != null;
    }

    public boolean hasSeverityRange() {
        // Also true when only one bound is set, e.g. min = some severity and max = null; false
        // when both are null or both are the same value.
        return minSeverity != maxSeverity;
    }

    public boolean hasCodes() {
        return codes.size() > 0;
    }

}
