/*
 * Spring service that bundles helpers for web controllers, sharing only its injected services.
 * Search hits are turned into view objects by the conversion service, and journal hits can be
 * enriched with cached tree counts from the search service. A localized info notification is
 * published when a journal's approval is removed. Enum arrays are turned into arrays of their
 * names. The methods do not depend on each other and need no call order.
 */
package pl.edu.sybeto.pci.web.user.common;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.ConversionService;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.services.search.counters.CounterType;
import pl.edu.sybeto.pci.services.search.counters.TreeCount;
import pl.edu.sybeto.pci.web.user.action.search.data.JournalSearchResultData;
import pl.edu.sybeto.pci.web.user.action.search.data.SearchResultData;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

@Service
public class ControllerUtils {

    @Autowired
    private ConversionService conversionService;

    @Autowired
    private NotificationService notificationService;
    
    @Autowired
    private SearchService searchService;
    

    /**
     * Creates VOs from given ORM 'elements' (search hits).
     * 
     * The conversion is delegated to Spring conversion service.
     */
    public List<SearchResultData> convertResultsForSearchView(List<?> results, boolean withCounters) {
        List<SearchResultData> resultsData = Lists.newArrayList();

        for (Object result : results) {
            // The cast assumes that a converter is registered for each hit's type and that it
            // yields a SearchResultData subtype.
            SearchResultData resultConverted = (SearchResultData) conversionService.convert(result, SearchResultData.class);
            
            // Objects.equal tolerates a null type, and the cast below relies on every "journal"
            // result being a JournalSearchResultData.
            if (withCounters && Objects.equal(resultConverted.getType(), "journal")) {
                JournalSearchResultData journalResultData = (JournalSearchResultData) resultConverted;
                
                // One cached lookup is made per journal hit. Direct children give the numbers
                // count, and grandchildren, split into complete and draft, give the articles and
                // outlines counts.
                TreeCount counters = searchService.getTreeCountsCached(resultConverted.getId());
                journalResultData.setArticlesCount(counters.getSafeCountForType(CounterType.GRAND_CHILD_COMPLETE));
                journalResultData.setOutlinesCount(counters.getSafeCountForType(CounterType.GRAND_CHILD_DRAFT));
                journalResultData.setNumbersCount(counters.getChildCount());
            }
            
            // Every hit is added in input order, whether or not it was enriched.
            resultsData.add(resultConverted);
        }

        return resultsData;
    }

    public void notifyJournalApprovalRemoved() {
        // The key comes from CommonMessages and is published at INFO level, so the text is
        // resolved for the user's locale.
        notificationService.publishLocalizedNotification(NotificationLevel.INFO, CommonMessages.MSG_JOURNAL_APPROVAL_REMOVED);
    }
    
    /**
     * Converts enum values to an array of their names.
     */
    public <T extends Enum<T>> String[] enumNameToStringArray(T[] values) {
        // The index advances together with the loop, so names keep the order of values; for
        // example {A, B} gives {"A", "B"}, and an empty array gives an empty one.
        int i = 0;
        final String[] result = new String[values.length];
        for (T value : values) {
            result[i++] = value.name();
        }
        return result;
    }
}
