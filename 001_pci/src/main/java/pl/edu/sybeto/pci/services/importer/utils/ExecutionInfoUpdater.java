/*
 * Receives per-article outcomes, invalid resource paths and a fatal event during an import, then
 * stores the gathered figures when persistExecutionInfo is called.
 */
package pl.edu.sybeto.pci.services.importer.utils;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;

public interface ExecutionInfoUpdater {
    void articleCreated(EventArticleInfo articleInfo);

    void articleSkipped(EventArticleInfo articleInfo);

    void articleModified(EventArticleInfo articleInfo);

    void setFatalEvent(Event event);

    void persistExecutionInfo();

    void invalidResource(String resourcePath);
}
