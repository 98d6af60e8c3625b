/*
 * Counts the created, modified and skipped articles for one journal during an import, identified
 * by its PBN id and title. The identity is fixed at construction. The counters start at zero and
 * grow one at a time through the three increment methods. The setters overwrite a counter
 * outright, so calling a setter after increments discards them; for example, three articleCreated
 * calls followed by setCreatedArticles(0) leaves the count at 0.
 */
package pl.edu.sybeto.pci.domain.model.imports;

public class JournalImportStats implements ImportStatistics {
    private final String journalPbnId;
    private final String journalTitle;
    private int createdArticles;
    private int modifiedArticles;
    private int skippedArticles;

    public JournalImportStats(String journalPbnId, String journalTitle) {
        this.journalPbnId = journalPbnId;
        this.journalTitle = journalTitle;
    }

    public String getJournalPbnId() {
        return journalPbnId;
    }

    public String getJournalTitle() {
        return journalTitle;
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
     * Adds one to the skipped count; each call records one article.
     */
    public void articleSkipped() {
        skippedArticles++;
    }

    public void articleModified() {
        modifiedArticles++;
    }

    public void articleCreated() {
        createdArticles++;
    }
}
