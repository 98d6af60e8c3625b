/*
 * Base ImportContext that holds a display label for the resource, a fresh ImportResult and a
 * lazily created Reader. Subclasses supply only createReader. The first getReader call opens the
 * source, and close closes that reader only if it was ever created.
 */
package pl.edu.sybeto.common.importer.csv.context;

import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.importer.csv.ImportResult;

public abstract class AbstractImportContext implements ImportContext {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final String resource;

    private final ImportResult importResult;

    private Reader reader;

    public AbstractImportContext(String resource) {
        this.resource = resource;
        this.importResult = new ImportResult();
    }

    @Override
    public String getResource() {
        return resource;
    }

    /**
     * The reader is created once and cached, so repeated calls share one stream position. The
     * field is not cleared on close, so calling getReader after close returns the closed reader.
     */
    @Override
    public Reader getReader() {
        if (this.reader == null) {
            this.reader = createReader();
        }
        return this.reader;
    }

    @Override
    public ImportResult getResult() {
        return importResult;
    }

    @Override
    public void close() {
        if (this.reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                // A failure while closing is logged, not thrown, so the caller's finally block
                // completes.
                logger.warn("Error while closing reader (resource: " + getResource() + ")", e);
            }
        }
    }

    protected abstract Reader createReader();

}
