package pl.edu.sybeto.sedno.common.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.jdom.input.SAXBuilder;
import org.springframework.core.io.ClassPathResource;

/**
 * Stand-in for the maker's platform class, written from its callers: reads classpath resources and builds
 * JDOM builders that validate against an XML Schema.
 */
public class XmlHelper {

    /**
     * The whole resource as UTF-8 text.
     *
     * @throws IllegalArgumentException when the resource cannot be read
     */
    public static String readFromClasspathResource(String path) {
        InputStream in = null;
        try {
            in = new ClassPathResource(path).getInputStream();
            return IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read classpath resource [" + path + "]", e);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * A validating builder that checks documents in namespaceUri against the schema at schemaLocationUrl;
     * a document that breaks the schema fails to build with a JDOMException.
     */
    public static SAXBuilder prepareBuilder(String namespaceUri, String schemaLocationUrl) throws IOException {
        SAXBuilder builder = new SAXBuilder(true);
        builder.setFeature("http://apache.org/xml/features/validation/schema", true);
        builder.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation",
                namespaceUri + " " + schemaLocationUrl);
        return builder;
    }
}
