/*
 * Collects optional journal lookup criteria (pbnId, print and electronic ISSN, title) through
 * chainable setters that change and return the same object.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Journal;

public class JournalQuery implements EntityQuery<Journal> {
    private String pbnId;
    private String issn;
    private String eissn;
    private String title;

    public JournalQuery withPbnId(String pbnId) {
        this.pbnId = pbnId;
        return this;
    }

    public JournalQuery withIssn(String issn) {
        this.issn = issn;
        return this;
    }

    public JournalQuery withEissn(String eissn) {
        this.eissn = eissn;
        return this;
    }

    public JournalQuery withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A criterion counts as present only when it is not blank; the getters still return the raw
     * stored value, which may be null or whitespace.
     */
    public boolean hasPbnId() {
        return StringUtils.isNotBlank(pbnId);
    }

    public boolean hasIssn() {
        return StringUtils.isNotBlank(issn);
    }

    public boolean hasEissn() {
        return StringUtils.isNotBlank(eissn);
    }

    public boolean hasTitle() {
        return StringUtils.isNotBlank(title);
    }

    public String getPbnId() {
        return pbnId;
    }

    public String getIssn() {
        return issn;
    }

    public String getEissn() {
        return eissn;
    }

    public String getTitle() {
        return title;
    }
}
