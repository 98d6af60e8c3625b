/*
 * Spring component that creates HttpResource objects backed by an injected commons-httpclient
 * HttpClient. Each DefaultHttpResource opens its own GetMethod on demand in connect and refuses to
 * connect again until release has cleared it. getResponseBodyAsReader leaves the stream open for
 * the caller, who must call release. getResponseBodyAsString reads the whole body, frees the
 * connection at once and caches the text until release.
 */
package pl.edu.sybeto.pci.common.http;

import com.google.common.base.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HttpResourceFactory {

    private static final Logger logger = LoggerFactory.getLogger(HttpResourceFactory.class);

    /**
     * Set as the content charset in connect, so it applies when the response names no charset.
     */
    private final String defaultCharset = "UTF-8";

    @Autowired
    private HttpClient httpClient;

    public HttpResource resourceForUrl(String url) {
        return new DefaultHttpResource(url);
    }

    /**
     * Inner class, so it uses the factory's shared httpClient and logger. One instance holds at
     * most one open GetMethod at a time.
     */
    private final class DefaultHttpResource implements HttpResource {

        private final String url;
        private GetMethod httpGetMethod;
        private InputStream inputStream;

        /**
         * Cached body from getResponseBodyAsString; release() clears it, but release(false) keeps
         * it.
         */
        private String bufferedResponseBody;
        
        public DefaultHttpResource(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }
        
        @Override
        public BufferedReader getResponseBodyAsReader() throws IOException {
            connect();
            inputStream = httpGetMethod.getResponseBodyAsStream();
            // getResponseCharSet falls back to the content charset set in connect (UTF-8) if the
            // response declares no other.
            String charset = httpGetMethod.getResponseCharSet();
            // Charset.forName throws an unchecked exception if the response declares an unknown
            // charset name.
            InputStreamReader reader = new InputStreamReader(inputStream, Charset.forName(charset));
            return new BufferedReader(reader);
        }

        @Override
        public String getResponseBodyAsString() throws IOException {
            // Only the first call sends a request; later calls return the cached text until
            // release() is called.
            if (bufferedResponseBody == null) {
                connect();
                bufferedResponseBody = httpGetMethod.getResponseBodyAsString();
                // Passing false frees the connection but keeps the cached body, so
                // getResponseBodyAsString can be called again.
                release(false);
            }
            return bufferedResponseBody;
        }

        @Override
        public void release() {
            release(true);
        }

        /**
         * Closes the stream before releasing the method, and skips each step whose field is
         * already null, so repeated calls do nothing more.
         */
        private void release(boolean resetBufferedResponse) {
            closeInputStream();
            releaseHttp();
            if (resetBufferedResponse) {
                bufferedResponseBody = null;
            }
        }

        private void connect() throws IOException {
            // checkArgument throws IllegalArgumentException while a previous GetMethod has not
            // been released.
            Preconditions.checkArgument(httpGetMethod == null, "Http resource must be release before re-connecting");
            this.httpGetMethod = new GetMethod(this.url);
            httpGetMethod.getParams().setContentCharset(defaultCharset);
            int status = httpClient.executeMethod(this.httpGetMethod);
            // Any status of 400 or higher, for example 404 or 500, frees the connection before
            // throwing, so the caller has nothing to release. Status codes below 400 pass through.
            if (status >= HttpStatus.SC_BAD_REQUEST) {
                releaseHttp();
                throw new IOException("Http request failed with status " + status + " (" + this.url + ")");
            }
        }

        private void releaseHttp() {
            if (this.httpGetMethod != null) {
                try {
                    this.httpGetMethod.releaseConnection();
                } catch (Exception e) {
                    logger.error("Error occurred when releasing http connection (" + this.url + ")", e);
                }
                // Clearing the field is what allows connect to run again afterwards.
                this.httpGetMethod = null;
            }
        }

        private void closeInputStream() {
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (Exception e) {
                    logger.error("Error occurred when closing input stream (" + this.url + ")", e);
                }
                this.inputStream = null;
            }
        }

    }

}
