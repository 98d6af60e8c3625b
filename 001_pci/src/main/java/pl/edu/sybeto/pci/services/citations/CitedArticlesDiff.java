/*
 * Compares two versions of an article once, in the constructor, and keeps three results fixed
 * afterwards. They are whether bibliographic data (issue, titles, contributors, pages) differs,
 * which reference positions have a changed text, and the index range of references dropped from
 * the end. References are compared by position, so inserting one in the middle counts every later
 * position as modified.
 */
package pl.edu.sybeto.pci.services.citations;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;

public class CitedArticlesDiff {


    private final boolean differenceImportant;

    /**
     * Maps a reference index to that reference's text in the current version.
     */
    private final Map<Integer, String> modifiedCitations = new HashMap<Integer, String>();

    /**
     * Both bounds stay -1, meaning nothing removed, unless the reference list shrank.
     */
    private Integer removedCitationsMinIndex = -1;

    private Integer removedCitationsMaxIndex = -1;

    public CitedArticlesDiff(final Article previous, final Article current) {
        Preconditions.checkNotNull(previous);
        Preconditions.checkNotNull(current);
        differenceImportant = isDifferenceImportant(previous, current);
        findModifiedCitations(previous, current);
        calculateRemovedCitationsIndexes(previous, current);
    }

    public boolean isDifferenceImportant() {
        return differenceImportant;
    }

    public Integer getRemovedCitationsMinIndex() {
        return removedCitationsMinIndex;
    }

    public Integer getRemovedCitationsMaxIndex() {
        return removedCitationsMaxIndex;
    }

    public Map<Integer, String> getModifiedCitations() {
        return modifiedCitations;
    }

    public boolean hasRemovedCitations() {
        return removedCitationsMinIndex >= 0 && removedCitationsMaxIndex >= 0;
    }

    public boolean hasModifiedCitations() {
        return modifiedCitations.size() > 0;
    }

    /**
     * Example: 7 previous and 4 current references give min 4 and max 6. An equal or longer list
     * leaves both at -1.
     */
    private void calculateRemovedCitationsIndexes(final Article previous, final Article current) {
        int previousRefsSize = previous.getReferences().size();
        int currentRefsSize = current.getReferences().size();
        if(previousRefsSize > currentRefsSize) {
            removedCitationsMinIndex = currentRefsSize;
            removedCitationsMaxIndex = previousRefsSize - 1;
        }
    }

    /**
     * Walks both lists in step up to the shorter length. previousIndex() right after next() is the
     * index of currentRef, and notEqual treats two null texts as equal.
     */
    private void findModifiedCitations(final Article previous, final Article current) {

        ListIterator<Reference> currentRefs = current.getReferences().listIterator();
        ListIterator<Reference> previousRefs = previous.getReferences().listIterator();

        while(previousRefs.hasNext() && currentRefs.hasNext()) {
            Reference previousRef = previousRefs.next();
            Reference currentRef = currentRefs.next();
            if(ObjectUtils.notEqual(previousRef.getRefText(), currentRef.getRefText())) {
                modifiedCitations.put(currentRefs.previousIndex(), currentRef.getRefText());
            }
        }
    }

    /**
     * Stops at the first difference found. differentIssues throws if either article has a null
     * journal issue.
     */
    private boolean isDifferenceImportant(final Article previous, final Article current) {
        return differentIssues(previous.getJournalIssue(), current.getJournalIssue())
                || differentTitles(previous, current)
                || differentContributors(previous, current)
                || differentPages(previous, current);
    }

    /**
     * The main title is compared with null-safe equality. Alternative titles are compared as
     * collections whose elements must occur equally often, so their order is ignored.
     */
    private boolean differentTitles(final Article previous, final Article current) {
        return ObjectUtils.notEqual(previous.getTitle(), current.getTitle()) ||
                !CollectionUtils.isEqualCollection(previous.getAltTitles(), current.getAltTitles());
    }

    /**
     * Contributors are compared by position and only by first and last name, so reordering them
     * counts as a difference.
     */
    private boolean differentContributors(final Article previous, final Article current) {
        if(previous.getContributors().size() != current.getContributors().size()) {
            return true;
        } else {
            Iterator<Contributor> currentContributors = current.getContributors().iterator();
            Iterator<Contributor> previousContributors = previous.getContributors().iterator();

            while(previousContributors.hasNext() && currentContributors.hasNext()) {
                if(differentContributors(previousContributors.next(), currentContributors.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean differentContributors(final Contributor previous, final Contributor current) {
        return ObjectUtils.notEqual(previous.getFirstName(), current.getFirstName())
                || ObjectUtils.notEqual(previous.getLastName(), current.getLastName());
    }

    private boolean differentIssues(JournalIssue previousIssue, final JournalIssue currentIssue) {
        Preconditions.checkNotNull(previousIssue);
        Preconditions.checkNotNull(currentIssue);
        return ObjectUtils.notEqual(previousIssue.getNumber(), currentIssue.getNumber())
        || ObjectUtils.notEqual(previousIssue.getVolume(), currentIssue.getVolume())
                || ObjectUtils.notEqual(previousIssue.getYear(), currentIssue.getYear());
    }

    /**
     * Pages are compared as a single value with null-safe equality.
     */
    private boolean differentPages(final Article previous, final Article current) {
        return ObjectUtils.notEqual(previous.getPagesFromTo(), current.getPagesFromTo());
    }
}
