/*
 * Defines the property keys used to tag stored entities, plus static factories that build Property
 * tags keyed by each constant's name. The title factory normalizes its input, so titles that
 * differ only in case, spacing or punctuation yield equal tags.
 */
package pl.edu.sybeto.pci.repository.entity.store.tag;

import java.util.regex.Pattern;

import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.pci.common.store.model.SimpleTag;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

/**
 * Recognized keys of {@link Property} tags
 */
public enum PropertyNames {
    ISSN, EISSN, PBN_ID, TITLE, YEAR, VOLUME, NUMBER, JOURNAL_REF, ISSUE_REF, DRAFT, SOURCE_ID;
    
    /**
     * A plain tag rather than a key-value Property; TagUtils adds it only for articles with a
     * non-empty reference list.
     */
    public static final Tag HAS_BIBLIOGRAPHY = new SimpleTag("HAS_BIBLIOGRAPHY");
    
    private static final Pattern NON_LETTERS_DIGITS = Pattern.compile("[^\\p{L}\\p{Digit}]+");
    
    public static Property sourceId(String value) {
        return new Property(SOURCE_ID.name(), value);
    }

    /**
     * The value is the string "true" or "false".
     */
    public static Property draft(boolean value) {
      return new Property(DRAFT.name(), String.valueOf(value));
    }

    public static Property journalRef(Journal journal) {
        return journalRef(journal.getId());
    }
    
    public static Property journalRef(String id) {
        return new Property(JOURNAL_REF.name(), id);
    }
    
    /**
     * Produces the same ISSUE_REF key as journalIssueRef, to which it delegates with the issue's
     * id.
     */
    public static Property issueRef(JournalIssue journalIssue) {
        return journalIssueRef(journalIssue.getId());
    }
    
    public static Property journalIssueRef(String id) {
        return new Property(ISSUE_REF.name(), id);
    }
    
    public static Property year(String year) {
        return new Property(YEAR.name(), year);
    }
    
    public static Property volume(String volume) {
        return new Property(VOLUME.name(), volume);
    }
    
    public static Property number(String number) {
        return new Property(NUMBER.name(), number);
    }
    
    public static Property issn(String issn) {
        return new Property(ISSN.name(), issn);
    }
    
    public static Property eIssn(String eIssn) {
        return new Property(EISSN.name(), eIssn);
    }
    
    public static Property pbnId(String pbnId) {
        return new Property(PBN_ID.name(), pbnId);
    }
    
    public static Property normalizedTitle(String title) {
        return new Property(TITLE.name(), normalizeTitle(title));
    }
    
    /**
     * Null becomes empty, and each run of characters other than letters and digits becomes one
     * space; the result is then trimmed and lowercased, e.g. " Acta, Physica! " gives "acta
     * physica".
     */
    private static String normalizeTitle(String unnormalized) {
        String nonEmptyTitle = unnormalized == null ? "" : unnormalized;
        
        return NON_LETTERS_DIGITS.matcher(nonEmptyTitle).replaceAll(" ").trim().toLowerCase();
    }
    
}
