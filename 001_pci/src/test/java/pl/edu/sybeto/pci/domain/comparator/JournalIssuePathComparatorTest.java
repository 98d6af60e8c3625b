/*
 * Checks that JournalIssuePathComparator orders issue paths highest volume first, reading Roman
 * volumes by their value and comparing them with Arabic ones.
 */
package pl.edu.sybeto.pci.domain.comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class JournalIssuePathComparatorTest {

    private final JournalIssuePathComparator comparator = new JournalIssuePathComparator();

    @Test
    public void romanVolumesSortByValueHighestFirst() {
        // The input is mixed, so the sort must handle the subtractive forms IV, IX and XIV.
        List<String> paths = Arrays.asList("2010 IV", "2010 IX", "2010 V", "2010 XIV", "2010 I", "2010 X");
        Collections.sort(paths, comparator);
        // Alphabetically V would come before IX.
        assertEquals(Arrays.asList("2010 XIV", "2010 X", "2010 IX", "2010 V", "2010 IV", "2010 I"), paths);
    }

    @Test
    public void romanAndArabicVolumesCompareByValue() {
        // X is 10 against 9, so it sorts first; IV is 4 against 5, so it sorts after.
        assertTrue(comparator.compare("2010, X", "2010, 9") < 0);
        assertTrue(comparator.compare("2010, IV", "2010, 5") > 0);
    }
}
