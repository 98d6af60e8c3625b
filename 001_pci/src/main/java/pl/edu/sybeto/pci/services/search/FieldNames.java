/*
 * Holds the field names of the index documents, shared by the converters that write the fields and
 * the search code that queries them. There are constants for tree links, entity type and draft
 * state, the ALL catch-all field, and per-entity fields prefixed with ARTICLE_ or JOURNAL_.
 */
package pl.edu.sybeto.pci.services.search;

public interface FieldNames {

    public static final String TREE_PARENT_ID = "TREE_PARENT_ID";

    public static final String TREE_GRANDPA_ID = "TREE_GRANDPA_ID";

    public static final String DRAFT = "DRAFT";

    public static final String DTYPE = "DTYPE";

    /**
     * Receives a copy of every value added through EntityToIndexDocConverter.addField, but no
     * values added through addFieldNoAll.
     */
    public static final String ALL = "ALL";

    /** a concatenation of all the text fields, excluding references */
    public static final String ALL_WITHOUT_ARTICLE_REFERENCES = "ALL_WITHOUT_ARTICLE_REFERENCES";

    public static final String ARTICLE_TITLE = "ARTICLE_TITLE";

    public static final String ARTICLE_ALTERNATIVE_TITLES = "ARTICLE_ALTERNATIVE_TITLES";

    public static final String ARTICLE_CONTRIBUTORS = "ARTICLE_CONTRIBUTORS";

    /**
     * Always refer to this field through the constant: its value contains a double underscore that
     * the constant's name does not.
     */
    public static final String ARTICLE_JOURNAL_TITLE = "ARTICLE__JOURNAL_TITLE";

    /**
     * An article document holds both its journal's ISSN and its eISSN under this one name.
     */
    public static final String ARTICLE_JOURNAL_ISSNS = "ARTICLE_JOURNAL_ISSNS";

    public static final String ARTICLE_JOURNAL_ISSUE_YEAR = "ARTICLE_JOURNAL_ISSUE_YEAR";

    public static final String ARTICLE_JOURNAL_ISSUE_VOLUME = "ARTICLE_JOURNAL_ISSUE_VOLUME";

    public static final String ARTICLE_JOURNAL_ISSUE_NUMBER = "ARTICLE_JOURNAL_ISSUE_NUMBER";

    public static final String ARTICLE_JOURNAL_PBNID = "ARTICLE_JOURNAL_PBNID";

    public static final String ARTICLE_REFERENCES = "ARTICLE_REFERENCES";

    public static final String JOURNAL_TITLE = "JOURNAL_TITLE";

    public static final String JOURNAL_TITLE_FIRST_CHARACTER = "JOURNAL_TITLE_FIRST_CHARACTER";

    /**
     * SearchServiceImpl rewrites criteria on this field into a single-term prefix query before it
     * runs them.
     */
    public static final String JOURNAL_TITLE_STARTS_WITH = "JOURNAL_TITLE_STARTS_WITH";

    public static final String JOURNAL_ISSNS = "JOURNAL_ISSNS";

    public static final String JOURNAL_ISSN = "JOURNAL_ISSN";

    /**
     * The stored value reads "JOURNAL_ESSN", which differs from the constant's name.
     */
    public static final String JOURNAL_EISSN = "JOURNAL_ESSN";

    public static final String JOURNAL_PUBLISHER = "JOURNAL_PUBLISHER";

    public static final String JOURNAL_PBNID = "JOURNAL_PBNID";

}
