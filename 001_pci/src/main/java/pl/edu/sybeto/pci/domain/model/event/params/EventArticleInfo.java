/*
 * Adds the article's own fields to the journal fields inherited from EventJournalInfo. Every field
 * is a plain string with a getter and a setter, with no checks or defaults, so a field never set
 * reads back as null.
 */
package pl.edu.sybeto.pci.domain.model.event.params;

/**
 * The article an event is about, with its issue and journal; stored as the ARTICLE_INFO event
 * parameter and read by name from the event templates.
 */
public class EventArticleInfo extends EventJournalInfo {

    private String articleId;

    private String sourceId;

    private String title;

    private String firstAuthor;

    /**
     * The page range is one string, so splitting it into first and last page is left to whoever
     * reads it.
     */
    private String pagesFromTo;

    /**
     * Year, volume and number are text rather than numbers, so a volume written in Roman numerals
     * passes through unchanged.
     */
    private String year;

    private String volume;

    private String number;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstAuthor() {
        return firstAuthor;
    }

    public void setFirstAuthor(String firstAuthor) {
        this.firstAuthor = firstAuthor;
    }

    public String getPagesFromTo() {
        return pagesFromTo;
    }

    public void setPagesFromTo(String pagesFromTo) {
        this.pagesFromTo = pagesFromTo;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
