/*
 * Counts created, modified and skipped articles, both in total and per journal, while a batch step
 * runs. It also gathers invalid resource paths and a fatal event, then writes all of them into the
 * stored import record. Each of the three article methods adds one to a total and to the matching
 * journal's stats. persistExecutionInfo copies whatever has been gathered so far into the import's
 * execution info and saves it, so it belongs after the reporting calls. Being step scoped, each
 * step starts from zero.
 */
package pl.edu.sybeto.pci.services.importer.utils;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportExecutionInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.JournalImportStats;
import pl.edu.sybeto.pci.repository.imports.ImportRepository;

@Component
@Scope("step")
public class DefaultExecutionInfoUpdater implements ExecutionInfoUpdater {

    @Autowired
    private ImportRepository importRepository;

    /**
     * Read from the job parameters; when it is null or empty, persistExecutionInfo does nothing.
     */
    @Value("#{jobParameters['IMPORT_ID']}")
    private String importId;


    /**
     * Keyed by journal PBN id; getJournalStats creates each entry on first use.
     */
    private final Map<String, JournalImportStats> journalImportStats = Maps.newHashMap();

    private Event fatalEvent;

    private int createdCount;
    private int modifiedCount;
    private int skippedCount;

    /**
     * A linked set keeps each path once, in the order it was first reported.
     */
    private final Set<String> invalidResources = Sets.newLinkedHashSet();

    @Override
    public void articleCreated(EventArticleInfo articleInfo) {
        getJournalStats(articleInfo).articleCreated();
        createdCount++;
    }

    @Override
    public void articleSkipped(EventArticleInfo articleInfo) {
        getJournalStats(articleInfo).articleSkipped();
        skippedCount++;
    }

    @Override
    public void articleModified(EventArticleInfo articleInfo) {
        getJournalStats(articleInfo).articleModified();
        modifiedCount++;
    }

    @Override
    public void setFatalEvent(Event event) {
        this.fatalEvent = event;
    }

    @Override
    public void invalidResource(String resourcePath) {
        invalidResources.add(resourcePath);
    }

    @Override
    public void persistExecutionInfo() {
        if (StringUtils.isNotEmpty(importId)) {
            // The stored record is loaded and its figures are overwritten with this step's values,
            // not added to the values already there.
            final ImportInfo importInfo = importRepository.getById(importId);
            updateExecutionInfo(importInfo.getExecutionInfo());

            importRepository.save(importInfo);
        }
    }

    private void updateExecutionInfo(ImportExecutionInfo executionInfo) {
        executionInfo.setFatalEvent(fatalEvent);
        executionInfo.setCreatedArticles(createdCount);
        executionInfo.setModifiedArticles(modifiedCount);
        executionInfo.setSkippedArticles(skippedCount);
        executionInfo.setJournalImportStats(journalImportStats.values());
        executionInfo.setInvalidResources(invalidResources);
    }

    private JournalImportStats getJournalStats(EventArticleInfo info) {
        // One stats object exists per journal PBN id, created with the title seen first; any later
        // title for the same id is ignored.
        JournalImportStats result = journalImportStats.get(info.getJournalPbnId());
        if (result == null) {
            result = new JournalImportStats(info.getJournalPbnId(), info.getJournalTitle());
            journalImportStats.put(info.getJournalPbnId(), result);
        }
        return result;
    }
}
