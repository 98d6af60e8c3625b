/*
 * Holds one citation from a root article to a target article, identified by its index and text,
 * together with an ordered list of notifications attached to it. Notifications are appended
 * through the add methods and read back through a read-only view. The two convenience methods scan
 * that same list: one reports whether any notification flags an error, and the other gathers the
 * articles proposed by notifications that do not flag one.
 */
package pl.edu.sybeto.pci.domain.model.citations;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CitationPointer {

    private ArticleDescription     rootArticle;

    private ArticleDescription     targetArticle;

    private String                 citationText;

    private int                    citationIndex;

    /**
     * Final and owned by this object; outside code changes it only through addNotification and
     * addAllNotifications, so insertion order is kept.
     */
    private final List<CitationNotification> notifications = Lists.newArrayList();


    public CitationPointer(ArticleDescription rootArticle, ArticleDescription targetArticle, int citationIndex, String citationText) {
        super();
        this.rootArticle = rootArticle;
        this.targetArticle = targetArticle;
        this.citationIndex = citationIndex;
        this.citationText = citationText;
    }

    // --------------------------------------------- CONVENIENCE METHODS -----------------------------------------------
    
    public boolean hasErrorNotifications() {
        // Stops at the first notification that flags an error; an empty list yields false.
        for (CitationNotification n : notifications) {
            if (n.notifiesError()) {
                return true;
            }
        }
        return false;
    }


    public Set<ArticleDescription> getProposedTargets() {
        // A linked set keeps proposals in the order they first appear and drops repeats, so two
        // notifications proposing equal articles contribute that article once.
        Set<ArticleDescription> proposals = Sets.newLinkedHashSet();
        for (CitationNotification n : notifications) {
            // Error notifications and those without a proposed article are skipped, so a list
            // holding only errors gives an empty set, not null.
            if (!n.notifiesError() && n.getProposedArticle() != null) {
                proposals.add(n.getProposedArticle());
            }
        }
        return proposals;
    }

    
    
    

    // ------------------------------------------------- GETTERS AND SETTERS -------------------------------------------
    
    /**
     * @return the citationText
     */
    public String getCitationText() {
        return citationText;
    }


    /**
     * @return the citationIndex
     */
    public int getCitationIndex() {
        return citationIndex;
    }


    /**
     * @return the rootArticle
     */
    public ArticleDescription getRootArticle() {
        return rootArticle;
    }


    /**
     * @param rootArticle the rootArticle to set
     */
    public void setRootArticle(ArticleDescription rootArticle) {
        this.rootArticle = rootArticle;
    }


    /**
     * @return the targetArticle
     */
    public ArticleDescription getTargetArticle() {
        return targetArticle;
    }


    /**
     * @param targetArticle the targetArticle to set
     */
    public void setTargetArticle(ArticleDescription targetArticle) {
        this.targetArticle = targetArticle;
    }


    /**
     * @param citationText the citationText to set
     */
    public void setCitationText(String citationText) {
        this.citationText = citationText;
    }


    /**
     * @param citationIndex the citationIndex to set
     */
    public void setCitationIndex(int citationIndex) {
        this.citationIndex = citationIndex;
    }


    public List<CitationNotification> getNotifications() {
        // Read-only view over the live list: later additions show through it, but callers cannot
        // add or remove elements via it.
        return Collections.unmodifiableList(notifications);
    }


    public void addNotification(CitationNotification citationNotification) {
        this.notifications.add(citationNotification);
    }
    
    
    public void addAllNotifications(Collection<CitationNotification> notifications) {
        this.notifications.addAll(notifications);
    }
    
    
}
