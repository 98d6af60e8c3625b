/*
 * A lazily fetched HTTP GET resource, read either as a streaming reader or as a whole String;
 * release frees the connection.
 */
package pl.edu.sybeto.pci.common.http;

import java.io.BufferedReader;
import java.io.IOException;

public interface HttpResource {
    
    public String getUrl();
    
    public BufferedReader getResponseBodyAsReader() throws IOException;

    public String getResponseBodyAsString() throws IOException;

    public void release();

}
