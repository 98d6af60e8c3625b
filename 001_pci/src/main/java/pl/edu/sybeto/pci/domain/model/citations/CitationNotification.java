/*
 * Records a note from an author about a citation, either an error report or a proposed article id.
 * The static factories fix the reason and, for a proposal, set the proposed id. Because that
 * setter is private, error notifications always keep a null proposed id.
 */
package pl.edu.sybeto.pci.domain.model.citations;

import java.util.Date;

public class CitationNotification {

    private final String author;

    private final NotificationReason notificationReason;

    /**
     * Set to the moment of construction; setCreationDate can overwrite it later.
     */
    private Date creationDate = new Date();

    private String proposedArticleId;

    public CitationNotification(String author, NotificationReason notificationReason) {
        this.author = author;
        this.notificationReason = notificationReason;
    }

    /**
     * This is the only path that sets proposedArticleId.
     */
    public static CitationNotification proposal(String author, String proposedArticleId) {
        CitationNotification result = new CitationNotification(author, NotificationReason.PROPOSAL);
        result.setProposedArticleId(proposedArticleId);
        return result;
    }

    public static CitationNotification error(String author) {
        return new CitationNotification(author, NotificationReason.ERROR);
    }

    public String getAuthor() {
        return author;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getProposedArticleId() {
        return proposedArticleId;
    }

    private void setProposedArticleId(String proposedArticleId) {
        this.proposedArticleId = proposedArticleId;
    }

    public NotificationReason getNotificationReason() {
        return notificationReason;
    }

    /**
     * Compares the enum constant directly; a null reason makes both this and notifiesProposal
     * false.
     */
    public boolean notifiesError() {
        return notificationReason == NotificationReason.ERROR;
    }

    public boolean notifiesProposal() {
        return notificationReason == NotificationReason.PROPOSAL;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
