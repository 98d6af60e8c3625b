package pl.edu.sybeto.pci.domain.model;

import java.util.regex.Pattern;

import pl.edu.sybeto.pci.common.store.model.Property;

/**
 * Each constant's name() is used as the property key, so renaming a constant changes the key
 * string that every factory below produces.
 */
public enum PropertyNames {
    CLASS,
    ISSN,
    EISSN,
    PBN_ID,
    TITLE,
    YEAR,
    VOLUME,
    NUMBER,
    JOURNAL_REF,
    JOURNAL_ISSUE_REF,
    OUTLINE,
    SOURCE_ID;

    /**
     * \p{L} matches a letter in any script and \p{Digit} a decimal digit; the trailing + makes a
     * whole run of other characters, such as ", ", collapse into one space.
     */
    private static final Pattern NON_LETTERS_DIGITS = Pattern.compile("[^\\p{L}\\p{Digit}]+");

    public static Property newSourceId(String value) {
        return new Property(SOURCE_ID.name(), value);
    }

    /**
     * The flag becomes the text "true" or "false".
     */
    public static Property newOutline(boolean value) {
        return new Property(OUTLINE.name(), String.valueOf(value));
    }

    /**
     * The journal must be non-null, since getId() is called on it directly.
     */
    public static Property newJournalRef(Journal journal) {
        return new Property(JOURNAL_REF.name(), journal.getId());
    }

    public static Property newJournalIssueRef(JournalIssue journalIssue) {
        return new Property(JOURNAL_ISSUE_REF.name(), journalIssue.getId());
    }

    public static Property newYear(String year) {
        return new Property(YEAR.name(), year);
    }

    public static Property newVolume(String value) {
        return new Property(VOLUME.name(), value);
    }

    public static Property newNumber(String value) {
        return new Property(NUMBER.name(), value);
    }

    public static Property newIssn(String value) {
        return new Property(ISSN.name(), value);
    }

    public static Property newEissn(String value) {
        return new Property(EISSN.name(), value);
    }

    public static Property newPbnId(String value) {
        return new Property(PBN_ID.name(), value);
    }

    /**
     * Example: "  Acta, Physica!! " becomes " Acta Physica " after replacement, then "acta
     * physica"; a null title gives an empty value.
     */
    public static Property normalizedTitle(String title) {
        return new Property(TITLE.name(), normalizeTitle(title));
    }

    /**
     * getName() gives the runtime class name, so the value matches what newJournalClass and the
     * two methods after it build for their fixed classes.
     */
    public static <E extends Entity> Property newClass(Class<E> clazz) {
        return new Property(CLASS.name(), clazz.getName());
    }

    public static <E extends Entity> Property newJournalClass() {
        return new Property(CLASS.name(), Journal.class.getName());
    }

    public static <E extends Entity> Property newJournalIssueClass() {
        return new Property(CLASS.name(), JournalIssue.class.getName());
    }

    public static <E extends Entity> Property newArticleClass() {
        return new Property(CLASS.name(), Article.class.getName());
    }

    // Replaces runs of non-letter, non-digit characters with a space, then trims and lowercases
    private static String normalizeTitle(String title) {
        String normalized = (title == null) ? "" : NON_LETTERS_DIGITS.matcher(title).replaceAll(" ");
        return normalized.trim().toLowerCase();
    }
}
