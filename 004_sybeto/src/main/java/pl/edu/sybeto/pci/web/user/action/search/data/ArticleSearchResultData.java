/*
 * Holds the article-specific fields of a search result on top of the id, name and journal
 * identifier passed to SearchResultData; the converter fills it through the setters.
 */
package pl.edu.sybeto.pci.web.user.action.search.data;

import com.google.common.collect.Lists;

import java.util.List;

public class ArticleSearchResultData extends SearchResultData {

    private List<String> contributors;

    /**
     * Defaults to an empty string, while the issue fields and contributors stay null until set.
     */
    private String journalTitle = "";

    private String journalIssueYear;

    private String journalIssueVolume;

    private String journalIssueNumber;

    public ArticleSearchResultData(String id, String name, String journalPbnId) {
		super(id, name, journalPbnId, "article");
	}

    public List<String> getContributors() {
        return contributors;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public String getJournalIssueYear() {
        return journalIssueYear;
    }

    public String getJournalIssueVolume() {
        return journalIssueVolume;
    }

    public String getJournalIssueNumber() {
        return journalIssueNumber;
    }

    /**
     * Copies the array into a new mutable list, so later changes to the caller's array do not
     * reach this object.
     */
    public void setContributors(String[] contributors) {
        this.contributors = Lists.newArrayList(contributors);
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public void setJournalIssueYear(String journalIssueYear) {
        this.journalIssueYear = journalIssueYear;
    }

    public void setJournalIssueVolume(String journalIssueVolume) {
        this.journalIssueVolume = journalIssueVolume;
    }

    public void setJournalIssueNumber(String journalIssueNumber) {
        this.journalIssueNumber = journalIssueNumber;
    }
}
