/*
 * Holds the outcome of one import run: its start and end times, totals of created, modified and
 * skipped articles, a per-journal breakdown, an optional fatal event, a job execution id and the
 * names of invalid resources. The totals come through ImportStatistics, the same interface
 * JournalImportStats implements, so run totals and per-journal figures can be read the same way.
 * The two collections are final lists that are refilled in place rather than replaced.
 */
package pl.edu.sybeto.pci.domain.model.imports;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.pci.domain.model.event.Event;

/**
 * Output information for every import process.
 */
public class ImportExecutionInfo implements ImportStatistics {
    private Date startDate;
    private Date endDate;
    private int createdArticles;
    private int modifiedArticles;
    private int skippedArticles;
    /**
     * Final, so the setter copies entries into this same list and never swaps it out.
     */
    private final List<JournalImportStats> journalImportStats = Lists.newArrayList();
    /**
     * Stays null unless a setter stores an event.
     */
    private Event fatalEvent;
    private String jobExecutionId;
    /**
     * Also final and refilled in place, like the journal statistics list.
     */
    private final List<String> invalidResources = Lists.newArrayList();
    
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public int getCreatedArticles() {
        return createdArticles;
    }

    public void setCreatedArticles(int createdArticles) {
        this.createdArticles = createdArticles;
    }

    @Override
    public int getModifiedArticles() {
        return modifiedArticles;
    }

    public void setModifiedArticles(int modifiedArticles) {
        this.modifiedArticles = modifiedArticles;
    }

    @Override
    public int getSkippedArticles() {
        return skippedArticles;
    }

    public void setSkippedArticles(int skippedArticles) {
        this.skippedArticles = skippedArticles;
    }

    /**
     * Returns the backing list itself, not a copy, so a caller that adds to it changes this
     * object.
     */
    public Collection<JournalImportStats> getJournalImportStats() {
        return journalImportStats;
    }

    /**
     * Clears, then copies the given entries. Passing null or an empty collection leaves the list
     * empty rather than storing null.
     */
    public void setJournalImportStats(Collection<JournalImportStats> journalImportStats) {
        this.journalImportStats.clear();
        if (journalImportStats!=null) {
            this.journalImportStats.addAll(journalImportStats);
        }
    }
    
    /**
     * Returns the live backing list, as the journal statistics getter does.
     */
    public Collection<String> getInvalidResources() {
        return invalidResources;
    }

    /**
     * Same clear-then-copy rule: null empties the list.
     */
    public void setInvalidResources(Collection<String> invalidResources) {
        this.invalidResources.clear();
        if (invalidResources!=null) {
            this.invalidResources.addAll(invalidResources);
        }
    }

    public Event getFatalEvent() {
        return fatalEvent;
    }

    public void setFatalEvent(Event fatalEvent) {
        this.fatalEvent = fatalEvent;
    }

    public String getJobExecutionId() {
        return jobExecutionId;
    }

    public void setJobExecutionId(String jobExecutionId) {
        this.jobExecutionId = jobExecutionId;
    }
}
