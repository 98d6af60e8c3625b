/*
 * Extends Spring's annotation handler mapping so that every mapped path is also registered with a
 * trailing slash, and "/article/add" and "/article/add/" reach the same handler.
 */
package pl.edu.sybeto.pci.web.mvc;

import java.util.Set;

import org.springframework.web.servlet.mvc.annotation.DefaultAnnotationHandlerMapping;

public class PciAnnotationHandlerMapping extends DefaultAnnotationHandlerMapping {

    /**
     * Also register additional URL with trailing slash
     */
    protected void addUrlsForPath(Set<String> urls, String path) {
        urls.add(path);

        // A path that already ends in a slash is added once only, so no double slash is
        // registered.
        if (!path.endsWith("/")) {
            urls.add(path + "/");
        }
    }
}
