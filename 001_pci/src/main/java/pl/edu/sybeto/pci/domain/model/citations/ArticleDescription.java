/*
 * Holds a flat snapshot of one article's bibliographic data and renders it as a one-line citation
 * string. The constructor copies the article's id, title and pages, its contributors' full names,
 * the issue's year, volume, number and published year, and the journal's id and title.
 * getDescription builds the text from those copies only. Equality and hashing use the article id
 * alone, so two snapshots of the same article with different titles are equal.
 */
package pl.edu.sybeto.pci.domain.model.citations;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class ArticleDescription {

    private String articleId;

    private String articleTitle;

    private String articlePages;

    /**
     * Filled by the constructor in the order the article returns its contributors; the getter
     * hands out this list itself, not a copy.
     */
    private final List<String> contributorsFullNames = Lists.newArrayList();

    private String issueYear;
    private String issueVolume;
    private String issueNumber;    
    private int publishedYear;
    
    private String journalId;
    private String journalTitle;

    /**
     * Leaves every String field null, publishedYear 0 and the name list empty; only articleId,
     * journalId and publishedYear have setters afterwards.
     */
    public ArticleDescription() {
    }

    /**
     * Dereferences the article, its journal issue and the issue's journal in turn, so none of them
     * may be null.
     */
    public ArticleDescription(Article article) {
        this.articleId = article.getId();
        this.articleTitle = article.getTitle();
        this.articlePages = article.getPagesFromTo();

        // contributorsFullNames
        CollectionUtils.collect(article.getContributors(), new Transformer() {

            @Override
            public Object transform(Object input) {
                return ((Contributor) input).getFullName();
            }
        }, contributorsFullNames);


        JournalIssue issue = article.getJournalIssue();
        
        this.issueYear = issue.getYear();
        this.issueVolume = issue.getVolume();
        this.issueNumber = issue.getNumber();
        this.publishedYear = issue.getPublishedYear();
        Journal journal = issue.getJournal();
        this.journalTitle = journal.getTitle();
        this.journalId = journal.getId();
    }

    /**
     * Example: names ["Author A", "Author B"], title "On graphs", journal "Math J", year "2010",
     * volume "5", number "2" and pages "10-20" give "Author A, Author B, On graphs. Math J 2010;
     * 5, 2, 10-20".
     */
    public String getDescription() {
        StringBuffer description = new StringBuffer();
        
        //Contributors
        description.append(StringUtils.join(contributorsFullNames, ", ")).append(", "); 
        
        //Title
        
        description.append(articleTitle);
		// Adds a period only when the title lacks one, so "On graphs." does not become "On
		// graphs..".
		if(!articleTitle.endsWith(".")) {
			description.append(".");
		}
		//Journal
        description.append(" ").append(journalTitle).append(" ").append(issueYear).append("; ");
        
        // StringUtils.join writes null elements as empty text, so a missing volume yields "2010; ,
        // 2, 10-20".
        String[] tail = {issueVolume, issueNumber, articlePages};
        description.append(StringUtils.join(tail, ", "));
        
        return description.toString();
    }
    
    public String getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticlePages() {
        return articlePages;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public String getIssueYear() {
        return issueYear;
    }

    public String getIssueVolume() {
        return issueVolume;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public List<String> getContributorsFullNames() {
        return contributorsFullNames;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        ArticleDescription other = (ArticleDescription) obj;
        // Only articleId is compared; a null id equals only another null id.
        return new EqualsBuilder().append(this.articleId, other.articleId).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal descriptions get equal hash
        // codes.
        return new HashCodeBuilder(103, 39).append(articleId).toHashCode();
    }

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public int getPublishedYear() {
        return publishedYear;
    }

    public void setPublishedYear(int publishedYear) {
        this.publishedYear = publishedYear;
    }

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
}
