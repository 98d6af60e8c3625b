/*
 * Collects the view names and path strings used across the web layer as interface constants, so
 * every reference shares one spelling. Constants without a leading slash are plain view names.
 * Those with a slash name paths under feature areas such as user, article, journal, import, browse
 * and citation. The redirect variants are prefixes rather than complete paths.
 */
package pl.edu.sybeto.pci.web.user.constants;

public interface ViewConstants {

    /**
     * HOMEPAGE, LOGIN_PAGE and EMPTY_PAGE have no leading slash, unlike every other constant here.
     */
    String HOMEPAGE = "homePage";

    String LOGIN_PAGE = "loginPage";

    String DASHBOARD = "/dashboard";

    String EMPTY_PAGE = "emptypage";

    String USER_REGISTER = "/user/register";

    String USER_REGISTRATION_COMPLETE = "/user/register/complete";

    String USER_REQUEST_PASSWORD_RESET = "/user/requestPasswordReset";

    String USER_REQUEST_PASSWORD_RESET_COMPLETE = "/user/requestPasswordReset/complete";

    String USER_PASSWORD_RESET = "/user/passwordReset";

    String ACTION_TOKEN_ERROR = "/actionTokenError";

    String SEARCH_BASIC = "/search/basic";

    String SEARCH_ADVANCED = "/search/advanced";

    String ARTICLE_EDIT = "/article/edit";

    String ARTICLE_ADD = "/article/add";

    String SELECT_JOURNAL_ISSUE = "/article/selectJournalIssue";

    String JOURNAL_ISSUE_ADD = "/journalIssue/add";

    String JOURNAL_ISSUE_EDIT = "/journalIssue/edit";

    String JOURNAL_BROWSE_VIEW = "/browse/journalBrowse";

    String ISSUE_BROWSE_VIEW = "/browse/issueBrowse";

    String ARTICLE_BROWSE_VIEW = "/browse/articleBrowse";

    /**
     * Unlike the matching browse view names, these redirect prefixes end in a slash, so any text
     * appended to them forms a further path segment.
     */
    String ARTICLE_BROWSE_REDIRECT = "/browse/article/";

    String JOURNAL_BROWSE_REDIRECT = "/browse/journal/";

    String JOURNAL_ISSUE_BROWSE_REDIRECT = "/browse/issue/";

    String IMPORT_BROWSE = "/browse/import";

    String JOURNAL_LIST = "/journal/list";

    String MY_JOURNALS_LIST = "/journal/mylist";

    String APPROVE_JOURNAL = "/journal/approve";

    String IMPORT_UPLOAD = "/import/upload";

    String IMPORT_MY_LIST = "/import/myimports";

    String REPORT_CITATION_TARGET_VIEW = "/citation/report/target";

    /**
     * Differs from REPORT_CITATION_TARGET_VIEW only by the trailing slash, which marks it as a
     * prefix for building a longer path.
     */
    String REPORT_CITATION_TARGET_REDIRECT = "/citation/report/target/";

    String REPORT_CITATION_SEARCH_TARGET_VIEW = "/citation/search/target";

    String ADMIN_CITATIONS_LIST = "/citation/admin/list";

    String ADMIN_CITATION_DETAILS = "/citation/admin/details";

    String ERROR_PAGE_NOT_FOUND = "/error/pageNotFound";

}
