/*
 * Holds the journal-specific part of a search result on top of the shared id, name, PBN id and
 * type. It is built either from a raw search hit or from explicit values. Both paths end in the
 * same constructor, which always sets the type to journal. ISSNs, publisher, approval and the
 * three counts are filled in later through setters.
 */
package pl.edu.sybeto.pci.web.user.action.search.data;

import pl.edu.sybeto.pci.services.search.SearchResult;

/**
 * Search result data for journals.
 * 
 *
 */
public class JournalSearchResultData extends SearchResultData {
    
    private String issn;
    private String eissn;
    private String publisher;
    private boolean approved;
    /**
     * The three counts default to zero until their setters are called.
     */
    private int numbersCount;
    private int articlesCount;
    private int outlinesCount;
    
    /**
     * Takes the id from the hit's document id and the name and PBN id from its JOURNAL_TITLE and
     * JOURNAL_PBNID fields, read with safeGetFirstFieldValue.
     */
    public JournalSearchResultData (SearchResult searchResult) {
        this(searchResult.getDocId(), searchResult.safeGetFirstFieldValue("JOURNAL_TITLE"),
                searchResult.safeGetFirstFieldValue("JOURNAL_PBNID"));
    }
    
    public JournalSearchResultData(String id, String name, String journalPbnId) {
        super(id, name, journalPbnId, SearchResultData.JOURNAL_TYPE);
    }
    
    public String getIssn() {
        return issn;
    }

    public String getEissn() {
        return eissn;
    }

    public String getPublisher() {
        return publisher;
    }

    public boolean isApproved() {
        return approved;
    }

    public int getOutlinesCount() {
        return outlinesCount;
    }

    public int getNumbersCount() {
        return numbersCount;
    }

    public int getArticlesCount() {
        return articlesCount;
    }
    
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public void setEissn(String eissn) {
        this.eissn = eissn;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setNumbersCount(int numbersCount) {
        this.numbersCount = numbersCount;
    }

    public void setArticlesCount(int articlesCount) {
        this.articlesCount = articlesCount;
    }

    public void setOutlinesCount(int outlinesCount) {
        this.outlinesCount = outlinesCount;
    }
}
