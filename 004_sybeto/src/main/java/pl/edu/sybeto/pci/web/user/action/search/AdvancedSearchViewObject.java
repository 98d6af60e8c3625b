/*
 * Holds the advanced search form as bound from the request and decides whether it carries any
 * criterion. Only isEmpty has logic: the type picks which group of fields it checks, and the
 * getters and setters only carry values.
 */
package pl.edu.sybeto.pci.web.user.action.search;

import org.apache.commons.lang.StringUtils;

/**
 * The advanced search form. The type ("article" or "journal") decides which of the fields count.
 */
public class AdvancedSearchViewObject {

    private String type;

    private String articleTitle;

    private String contributors;

    private String articleJournalTitle;

    private String reference;

    private String year;

    private String publisher;

    private String issn;

    private String journalTitle;

    /**
     * True when every field of the chosen type is blank.
     */
    public boolean isEmpty() {
        // Any type other than "article", null included, picks the journal fields, so text left in
        // the article fields of a journal search still counts as empty. For example, type
        // "journal" with only articleTitle set gives true.
        String[] fields = "article".equals(type)
                ? new String[] {articleTitle, contributors, articleJournalTitle, reference, year}
                : new String[] {publisher, issn, journalTitle};
        for (String field : fields) {
            // isNotBlank treats null, "" and whitespace alike, so a year of "  " does not make the
            // form non-empty. The first non-blank field ends the loop with false.
            if (StringUtils.isNotBlank(field)) {
                return false;
            }
        }
        return true;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getContributors() {
        return contributors;
    }

    public void setContributors(String contributors) {
        this.contributors = contributors;
    }

    public String getArticleJournalTitle() {
        return articleJournalTitle;
    }

    public void setArticleJournalTitle(String articleJournalTitle) {
        this.articleJournalTitle = articleJournalTitle;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }
}
