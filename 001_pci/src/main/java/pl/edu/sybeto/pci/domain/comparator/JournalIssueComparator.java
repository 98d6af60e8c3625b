/*
 * Orders journal issues by year, then volume, then number, comparing each string with the
 * per-element path comparator; only the first unequal element decides, and a null issue throws
 * NullPointerException.
 */
package pl.edu.sybeto.pci.domain.comparator;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.Comparator;

import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class JournalIssueComparator implements Comparator<JournalIssue> {
    private final Comparator<Iterable<String>> pathComparator = Ordering.from(new JournalIssuePathComparator()).lexicographical();

    private final boolean descending;

    public JournalIssueComparator() {
        this(true);
    }

    private JournalIssueComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(JournalIssue issue1, JournalIssue issue2) {
        Preconditions.checkNotNull(issue1);
        Preconditions.checkNotNull(issue2);

        final int compare = pathComparator.compare(path(issue1), path(issue2));
        // With descending true, as the public constructor sets, the path result is returned
        // unchanged; the private constructor's false negates it, so 1 becomes -1.
        return descending ? compare : -compare;
    }

    private Iterable<String> path(JournalIssue issue) {
        return Arrays.asList(issue.getYear(), issue.getVolume(), issue.getNumber());
    }
}
