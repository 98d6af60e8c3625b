/*
 * Import context that loads a whole classpath resource into a String and serves it through a
 * StringReader. The resource label gets the prefix "classpath:".
 */
package pl.edu.sybeto.common.importer.csv.context;

import java.io.Reader;
import java.io.StringReader;

import pl.edu.sybeto.sedno.common.util.XmlHelper;

public class ClasspathImportContext extends AbstractImportContext {

    private final String classpathResource;

    public ClasspathImportContext(String classpathResource) {
        super(resource(classpathResource));
        this.classpathResource = classpathResource;
    }

    @Override
    protected Reader createReader() {
        // The entire content is held in memory before any row is parsed.
        String content = XmlHelper.readFromClasspathResource(classpathResource);
        return new StringReader(content);
    }

    private static String resource(String classpathResource) {
        return "classpath:" + classpathResource;
    }
}
