/*
 * Base Spring message converter that turns an EventCursor into a CSV download. A write first sets
 * the Content-Disposition and content-type headers, then passes the wrapped cursor and the
 * response body to the shared EventsToCsvStreamer. Reading is always refused. Subclasses only
 * decide which cursor type they accept.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.cursor.EventCursor;
import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event.EventsToCsvStreamer;

public abstract class EventsToCsvHttpMessageConverter<T extends EventCursor> extends AbstractHttpMessageConverter<T> {

    /**
     * UTF-8 text/csv type, used both as the default content type and as the header set on every
     * written response.
     */
    public static final MediaType CSV_MEDIA_TYPE = new MediaType("text", "csv", Charset.forName("UTF-8"));

    private final EventsToCsvStreamer eventsToCsvStreamer;
    private final String fileNamePrefix;

    public EventsToCsvHttpMessageConverter(EventsToCsvStreamer eventsToCsvStreamer, String fileNamePrefix) {
        // Registering MediaType.ALL lets the converter be selected for any requested type, while
        // the response itself is always labelled CSV.
        super(MediaType.ALL);
        this.eventsToCsvStreamer = eventsToCsvStreamer;
        this.fileNamePrefix = fileNamePrefix;
    }

    @Override
    protected T readInternal(Class<? extends T> clazz, HttpInputMessage httpInputMessage) throws IOException, HttpMessageNotReadableException {
        throw new UnsupportedOperationException("Reading events from HttpInputMessage not supported.");
    }

    @Override
    protected void writeInternal(T eventsCursor, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
        // Headers go first because once the streamer writes to the body the response may be
        // committed, and later header changes could be lost.
        addFileNameHeader(outputMessage);
        eventsToCsvStreamer.write(eventsCursor.getCursor(), outputMessage.getBody());
    }

    @Override
    protected MediaType getDefaultContentType(T resource) {
        return CSV_MEDIA_TYPE;
    }

    /**
     * Always false, so Spring never offers this converter for request bodies and readInternal is
     * not reached through normal reading.
     */
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return false;
    }

    private void addFileNameHeader(HttpOutputMessage outputMessage) {
        outputMessage.getHeaders().add("Content-Disposition", "attachment; filename=\"" + createFileName() + "\"");
        outputMessage.getHeaders().setContentType(CSV_MEDIA_TYPE);
    }

    /**
     * Appends the current epoch milliseconds to the prefix. For example, prefix
     * polindex_import_log_ at time 1700000000000 gives polindex_import_log_1700000000000.csv.
     */
    private String createFileName() {
        return fileNamePrefix + new Date().getTime() + ".csv";
    }

}
