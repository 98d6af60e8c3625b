/*
 * Streams events from a store cursor into an output stream as UTF-8 CSV. It writes the converter's
 * header row first, then one row for each event that converts to a non-empty field array. The
 * injected converter decides both the columns and which events appear.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.event.Event;

public class EventsToCsvStreamer {

    /**
     * Comma-separated fields in double quotes; a quote inside a value is escaped by doubling it.
     */
    private static final char SEPARATOR = ',';
    private static final char QUOTE_CHAR = '"';
    private static final char ESCAPE_CHAR = '"';
    private static final String LINE_END = "\n";

    private final EventToCsvFieldsConverter eventConverter;

    public EventsToCsvStreamer(EventToCsvFieldsConverter converter) {
        this.eventConverter = converter;
    }

    public void write(Cursor<Event> events, OutputStream csvStream) {
        // Encoding as UTF-8 matches the charset that the HTTP converters declare in the content
        // type.
        CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(csvStream, Charset.forName("UTF-8")), SEPARATOR, QUOTE_CHAR, ESCAPE_CHAR, LINE_END);
        csvWriter.writeNext(eventConverter.getCsvHeaderFields());
        for (Event event : events) {
            String[] fields = eventConverter.convert(event);
            // events without convertible data produce no row
            if (ArrayUtils.isNotEmpty(fields)) {
                csvWriter.writeNext(fields);
            }
        }
        // Closing the writer flushes buffered rows and also closes the given stream; any error
        // during close is swallowed.
        IOUtils.closeQuietly(csvWriter);
    }

}
