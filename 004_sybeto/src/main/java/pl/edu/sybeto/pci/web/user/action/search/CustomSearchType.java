package pl.edu.sybeto.pci.web.user.action.search;

/**
 * Custom search types for journals.
 *
 */
public enum CustomSearchType {
    JOURNAL_ISSNS, JOURNAL_TITLE, JOURNAL_ALL;
}
