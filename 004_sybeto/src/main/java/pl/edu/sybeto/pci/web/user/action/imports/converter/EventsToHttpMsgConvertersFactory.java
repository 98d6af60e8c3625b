/*
 * Spring component that builds the two CSV converters. Each pairs a new EventsToCsvStreamer, built
 * on an injected field converter, with its own download file-name prefix. The field converters are
 * field-injected, so the create methods work only after Spring has populated this bean. Every call
 * returns a fresh converter.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event.EventWithArticleInfoToCsvFieldsConverter;
import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event.EventsToCsvStreamer;
import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event.SimpleEventToCsvFieldsConverter;

@Component
public class EventsToHttpMsgConvertersFactory {

    private static final String IMPORTED_ARTICLES_FILE_NAME_PREFIX = "polindex_imported_articles_";
    private static final String IMPORT_LOG_FILENAME_PREFIX = "polindex_import_log_";

    @Autowired
    private EventWithArticleInfoToCsvFieldsConverter articleEventToFieldsConverter;

    @Autowired
    private SimpleEventToCsvFieldsConverter simpleEventToFieldsConverter;

    /**
     * Article report: rows come from the article info attached to events, and file names start
     * with the imported-articles prefix.
     */
    public ArticleEventsToCsvHttpMessageConverter createArticleEventsToCsvHttpMsgConverter() {
        EventsToCsvStreamer streamer = new EventsToCsvStreamer(articleEventToFieldsConverter);
        return new ArticleEventsToCsvHttpMessageConverter(streamer, IMPORTED_ARTICLES_FILE_NAME_PREFIX);
    }

    /**
     * Import log: one row per event via the view-object converter, and file names start with the
     * import-log prefix.
     */
    public SimpleEventsToCsvHttpMessageConverter createSimpleEventsToCsvHttpMsgConverter() {
        EventsToCsvStreamer streamer = new EventsToCsvStreamer(simpleEventToFieldsConverter);
        return new SimpleEventsToCsvHttpMessageConverter(streamer, IMPORT_LOG_FILENAME_PREFIX);
    }

}
