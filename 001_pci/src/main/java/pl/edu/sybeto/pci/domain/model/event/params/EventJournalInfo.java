/*
 * Mutable holder for a journal's title, PbnId, ISSN and eISSN, each null until its setter runs.
 * Nothing here validates, copies or combines the values. Every getter returns exactly what the
 * matching setter last stored.
 */
package pl.edu.sybeto.pci.domain.model.event.params;

public class EventJournalInfo {

    private String journalTitle;

    private String journalPbnId;

    private String journalIssn;

    private String journalEissn;

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public String getJournalPbnId() {
        return journalPbnId;
    }

    public void setJournalPbnId(String journalPbnId) {
        this.journalPbnId = journalPbnId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String issn) {
        this.journalIssn = issn;
    }

    public String getJournalEissn() {
        return journalEissn;
    }

    public void setJournalEissn(String eissn) {
        this.journalEissn = eissn;
    }
}
