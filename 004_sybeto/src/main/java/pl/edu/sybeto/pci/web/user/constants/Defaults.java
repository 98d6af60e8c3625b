/*
 * Shared defaults for the web layer: page sizes, a minimum issue year, date-time patterns and a
 * placeholder identifier string.
 */
package pl.edu.sybeto.pci.web.user.constants;

public interface Defaults {

    int ITEMS_PER_PAGE = 10;

    /**
     * Twice the base page size, so 20 with the current value; MY_IMPORTS_PER_PAGE follows the same
     * rule.
     */
    int MY_JOURNALS_ITEMS_PER_PAGE = 2 * ITEMS_PER_PAGE;

    int CITATION_TARGET_SEARCH_RESULTS_PER_PAGE = 5;

    int FIRSTPAGE_JOURNALS_AMOUNT = 3;

    int JOURNAL_ISSUE_MIN_YEAR = 1945;

    int MY_IMPORTS_PER_PAGE = 2 * ITEMS_PER_PAGE;

    int ADMIN_CITATIONS_PER_PAGE = 10;

    int IMPORT_EVENTS_PER_PAGE = 50;

    String DURATION_FORMAT = "HH:mm:ss";

    String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    String EMPTY_PBNID = "--";
}
