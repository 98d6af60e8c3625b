/*
 * Import context that reads the body of an HTTP GET. It opens the connection lazily in
 * createReader, and its close first closes the reader and then releases the connection.
 */
package pl.edu.sybeto.common.importer.csv.context;

import java.io.IOException;
import java.io.Reader;

import pl.edu.sybeto.common.importer.csv.ImportException;
import pl.edu.sybeto.pci.common.http.HttpResource;

public class HttpImportContext extends AbstractImportContext {

    private HttpResource httpResource;

    public HttpImportContext(HttpResource httpResource) {
        // getUrl is called before the field is set, so a null resource fails here with a
        // NullPointerException.
        super("URL: " + httpResource.getUrl());
        this.httpResource = httpResource;
    }

    @Override
    protected Reader createReader() {
        try {
            return httpResource.getResponseBodyAsReader();
        } catch (IOException e) {
            String msg = String.format("Import from %s failed", httpResource.getUrl());
            logger.error(msg, e);
            throw new ImportException(msg, e);
        } 
    }

    @Override
    public void close() {
        super.close();
        closeHttp();
    }

    private void closeHttp() {
        if (httpResource != null) {
            try {
                httpResource.release();
            } catch (Exception e) {
                logger.warn("Error when releasing http connection (" + getResource() + ")", e);
            }
            // Clearing the field makes a second close skip the release.
            httpResource = null;
        }
    }

}
