/*
 * Produces one CSV row per event. Each event is first converted to an EventVO through the injected
 * EventToEventVOConverter, and then nine display fields are read from it. Unlike the article
 * converter, it never returns an empty array, so the streamer skips no event.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event;

import com.google.common.base.Strings;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.web.user.action.imports.viewobject.EventToEventVOConverter;
import pl.edu.sybeto.pci.web.user.action.imports.viewobject.EventVO;

@Component
public class SimpleEventToCsvFieldsConverter implements EventToCsvFieldsConverter {

    @Autowired
    private EventToEventVOConverter eventConverter;

    @Override
    public String[] convert(Event event) {
        EventVO eventVO = eventConverter.convert(event);

        // Nulls become empty cells. The order must match getCsvHeaderFields, from PBN ID first
        // through MESSAGE last.
        return new String[] {
                Strings.nullToEmpty(eventVO.getPbnId()),
                Strings.nullToEmpty(eventVO.getJournalTitle()),
                Strings.nullToEmpty(eventVO.getArticleDescription()),
                Strings.nullToEmpty(eventVO.getFirstAuthor()),
                Strings.nullToEmpty(eventVO.getSourceId()),
                Strings.nullToEmpty(eventVO.getPolindexId()),
                Strings.nullToEmpty(eventVO.getSeverity()),
                Strings.nullToEmpty(eventVO.getResource()),
                Strings.nullToEmpty(eventVO.getMessage())
        };
    }

    @Override
    public String[] getCsvHeaderFields() {
        return new String[] {
                "PBN ID", "JOURNAL TITLE", "ARTICLE DESCRIPTION", "FIRST AUTHOR", "SOURCE ID", "POLINDEX ID", "SEVERITY", "RESOURCE", "MESSAGE"
        };
    }

}
