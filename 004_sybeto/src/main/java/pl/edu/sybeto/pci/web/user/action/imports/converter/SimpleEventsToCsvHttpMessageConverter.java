/*
 * Spring HTTP converter for SimpleEventCursor payloads, producing the import-log CSV. Everything
 * except the accepted type comes from EventsToCsvHttpMessageConverter.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter;

import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.cursor.SimpleEventCursor;
import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event.EventsToCsvStreamer;

public class SimpleEventsToCsvHttpMessageConverter extends EventsToCsvHttpMessageConverter<SimpleEventCursor> {

    public SimpleEventsToCsvHttpMessageConverter(EventsToCsvStreamer eventsToCsvStreamer, String fileNamePrefix) {
        super(eventsToCsvStreamer, fileNamePrefix);
    }

    /**
     * Matches SimpleEventCursor and its subclasses only, so it never claims ArticleEventCursor
     * responses.
     */
    @Override
    protected boolean supports(Class<?> clazz) {
        return SimpleEventCursor.class.isAssignableFrom(clazz);
    }

}
