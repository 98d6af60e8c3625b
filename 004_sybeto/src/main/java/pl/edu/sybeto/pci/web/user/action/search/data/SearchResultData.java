/*
 * Base for one search result row, with final fields for id, display name, journal PBN id and a
 * type tag. The two constants are the tags subclasses pass in.
 */
package pl.edu.sybeto.pci.web.user.action.search.data;

/**
 * Basic class to hold search result data.
 * Subclass it to add more fields.
 * 
 *
 */
public abstract class SearchResultData {
    
    public static final String ARTICLE_TYPE = "article";
    public static final String JOURNAL_TYPE = "journal";
    
    private final String id;
    private final String name;
    private final String type;
    private final String journalPbnId;
    
    /**
     * The type parameter comes last, after the journal PBN id, unlike the field order above, so
     * callers must pass arguments in this order.
     */
    public SearchResultData(String id, String name, String journalPbnId, String type) {
        this.id = id;
        this.name = name;
        this.journalPbnId = journalPbnId;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getJournalPbnId() {
        return journalPbnId;
    }
}
