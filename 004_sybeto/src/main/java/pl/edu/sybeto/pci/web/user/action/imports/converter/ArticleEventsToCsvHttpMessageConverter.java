/*
 * Spring HTTP converter that writes an ArticleEventCursor as a downloadable CSV attachment. All
 * header and streaming work is inherited; this class only narrows which payload type it accepts.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter;

import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.cursor.ArticleEventCursor;
import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event.EventsToCsvStreamer;

public class ArticleEventsToCsvHttpMessageConverter extends EventsToCsvHttpMessageConverter<ArticleEventCursor> {

    public ArticleEventsToCsvHttpMessageConverter(EventsToCsvStreamer eventsToCsvStreamer, String fileNamePrefix) {
        super(eventsToCsvStreamer, fileNamePrefix);
    }

    /**
     * Matches ArticleEventCursor and its subclasses only, so a SimpleEventCursor falls through to
     * the import-log converter instead.
     */
    @Override
    protected boolean supports(Class<?> clazz) {
        return ArticleEventCursor.class.isAssignableFrom(clazz);
    }
}
