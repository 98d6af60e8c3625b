/*
 * Holds one event row for the import views as plain strings, filled by EventToEventVOConverter;
 * there is no logic beyond getters and setters.
 */
package pl.edu.sybeto.pci.web.user.action.imports.viewobject;

public class EventVO {

    private String message;

    /**
     * Journal title and first author are never null after an event with article info is converted;
     * without article info they stay null.
     */
    private String journalTitle;

    private String articleDescription;

    private String firstAuthor;

    private String sourceId;

    /**
     * Either the event's internal id or, when that is blank, the article id.
     */
    private String polindexId;

    /**
     * Empty, the journal PBN id, or "--" as set by the converter.
     */
    private String pbnId;

    /**
     * Name of the severity enum constant of the event code.
     */
    private String severity;

    private String resource;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public String getFirstAuthor() {
        return firstAuthor;
    }

    public void setFirstAuthor(String firstAuthor) {
        this.firstAuthor = firstAuthor;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPolindexId() {
        return polindexId;
    }

    public void setPolindexId(String polindexId) {
        this.polindexId = polindexId;
    }

    public String getPbnId() {
        return pbnId;
    }

    public void setPbnId(String pbnId) {
        this.pbnId = pbnId;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

}
