package pl.edu.sybeto.pci.web.user.action.article.csv;

import org.apache.commons.lang.StringUtils;

/**
 * A contributor's names as parsed from pasted text, sent to the page as JSON (firstName, surName).
 */
public class ContributorLite {

    private String firstName;

    private String surName;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    /**
     * True when both names are blank.
     */
    public boolean isEmpty() {
        return StringUtils.isBlank(firstName) && StringUtils.isBlank(surName);
    }
}
