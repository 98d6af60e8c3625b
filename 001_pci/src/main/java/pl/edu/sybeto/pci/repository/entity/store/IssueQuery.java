/*
 * Builds an optional set of criteria for selecting journal issues. Each with-method stores one
 * value and returns the same mutable instance for chaining, and the has-methods let a store tell
 * which criteria were set.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class IssueQuery implements EntityQuery<JournalIssue> {
    private String journalId;
    private String year;
    private String volume;
    private String number;

    /**
     * Copies only the journal's id at call time; a null journal throws NullPointerException, and a
     * later withJournalId call overwrites the id.
     */
    public IssueQuery withJournal(Journal journal) {
        journalId = journal.getId();
        return this;
    }

    public IssueQuery withJournalId(String journalId) {
        this.journalId = journalId;
        return this;
    }

    public IssueQuery withYear(String year) {
        this.year = year;
        return this;
    }

    public IssueQuery withVolume(String volume) {
        this.volume = volume;
        return this;
    }

    public IssueQuery withNumber(String number) {
        this.number = number;
        return this;
    }

    /**
     * Null, empty and whitespace-only values all count as unset, so withYear(" ") makes hasYear
     * false while getYear still returns the blank string.
     */
    public boolean hasJournalId() {
        return StringUtils.isNotBlank(journalId);
    }

    public boolean hasYear() {
        return StringUtils.isNotBlank(year);
    }

    public boolean hasVolume() {
        return StringUtils.isNotBlank(volume);
    }

    public boolean hasNumber() {
        return StringUtils.isNotBlank(number);
    }

    public String getJournalId() {
        return journalId;
    }

    public String getYear() {
        return year;
    }

    public String getVolume() {
        return volume;
    }

    public String getNumber() {
        return number;
    }
}
