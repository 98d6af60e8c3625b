/*
 * Defines the dictionary of article types. The accepted items come from a table of key, Polish
 * label, English label and ordering value, and a second table maps legacy or alternative keys onto
 * those accepted keys. A lookup by string first translates the key through that map and only then
 * searches the accepted domain, so old keys resolve to current items. The static fields depend on
 * each other in declaration order: the map and the domain must exist before DEFAULT is resolved
 * through valueOf.
 */
package pl.edu.sybeto.pci.domain.model.dict;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

import pl.edu.sybeto.pci.domain.model.ArticleType;

public class ArticleTypeDict extends AbstractDict {

    /* ============================================== static ENUMERATOR of all possible values ================================================== */

    static public final String ORIGINAL_ARTICLE                 = ArticleType.ORIGINAL_ARTICLE.name();
    static public final String REVIEW_ARTICLE                   = ArticleType.REVIEW_ARTICLE.name();
    static public final String SHORT_COMMUNICATION              = ArticleType.SHORT_COMMUNICATION.name();
    /**
     * Spelled with a space rather than an underscore; it exists only as a conversion key and
     * resolves to SHORT_COMMUNICATION.
     */
    static public final String SHORT_COMMUNICATION_OLD          = "SHORT COMMUNICATION";
    static public final String COMMENTARY_ON_THE_LAW            = ArticleType.COMMENTARY_ON_THE_LAW.name();
    static public final String SCIENTIFIC_REVIEW                 = ArticleType.SCIENTIFIC_REVIEW.name();
    static public final String REVIEW                          = ArticleType.REVIEW.name();
    static public final String POPULAR_SCIENCE_ARTICLE          = ArticleType.POPULAR_SCIENCE_ARTICLE.name();
    static public final String EDITORIAL                        = ArticleType.EDITORIAL.name();
    static public final String OTHERS                           = ArticleType.OTHERS.name();
    static public final String INFORMATION                      = ArticleType.INFORMATION.name();
    
    
    /**
     * These keys have no row in the accepted table; valueOf accepts them only because the
     * conversion table redirects each one to an accepted item, for example BOOK_REVIEW becomes
     * REVIEW.
     */
    static public final String BOOK_REVIEW                  = "BOOK_REVIEW";
    static public final String MONOGRAPHIC_ARTICLE          = "MONOGRAPHIC_ARTICLE";
    static public final String BIBLIOGRAPHY                 = "BIBLIOGRAPHY";
    static public final String EDITION_OF_SOURCE_TEXTS      = "EDITION_OF_SOURCE_TEXTS";
    static public final String POLEMICS                     = "POLEMICS";
    static public final String NOTE                         = "NOTE";
    static public final String LETTER                       = "LETTER";
    static public final String ACCOUNT                      = "ACCOUNT";
    static public final String COMMUNIQUE                   = "COMMUNIQUE";
    static public final String MAP                          = "MAP";
    static public final String ENCYCLOPAEDIA_ENTRY          = "ENCYCLOPAEDIA_ENTRY";
    static public final String JOURNALISTIC_ARTICLE         = "JOURNALISTIC_ARTICLE";
    static public final String CRITICAL_EDITION_OF_LITERARY_TEXTS   = "CRITICAL_EDITION_OF_LITERARY_TEXTS";

    
    
    
    
    
    /* ============================================== STATIC FINAL PROPERTY ================================================== */
    
    private       static final String[][] articleTypes = { 
        { ORIGINAL_ARTICLE,         "Oryginalny artykuł naukowy",   "Original article",                     "0", 
            "Oryginalny artykuł naukowy przedstawia rezultaty oryginalnych badań naukowych lub eksperymentu.", 
            "Original article presents the results of original research or experiment." }, 
        { REVIEW_ARTICLE,           "Artykuł przeglądowy",     "Review article",                       "1",
            "Artykuł przeglądowy stanowi podsumowanie aktualnego stanu badań w danym obszarze tematycznym.",
            "Review article is a summarization of the current state of the research on a particular subject." }, 
        { SHORT_COMMUNICATION,      "Komunikat o wynikach badań",   "Short communication",                  "2", "", "" }, 
        { COMMENTARY_ON_THE_LAW,    "Glosa lub komentarz prawniczy","Commentary on the law",                "3", "", "" }, 
        { SCIENTIFIC_REVIEW,        "Artykuł recenzyjny (recenzja naukowa)","Review article (scientific review)", "4","", "" }, 
        { REVIEW,                  "Recenzja",                  "Review",                               "5", "", "" }, 
        { POPULAR_SCIENCE_ARTICLE,  "Artykuł popularnonaukowy",     "Popular science/scholarly article",    "6", "", "" }, 
        { EDITORIAL,                "Materiał redakcyjny",          "Editorial material",                   "7", "", "" }, 
        { INFORMATION,              "Informacja",                   "Information",                          "8", "", "" }, 
        { OTHERS,                   "Inne",                         "Others",                               "9", "", "" }, 
            };
    
    

    /**
     * mapping of other possible values (old values) to the actually acceptable ones
     */
    private       static final String[][] conversionArray = {
        {BOOK_REVIEW,              REVIEW}, 
        {MONOGRAPHIC_ARTICLE,      REVIEW_ARTICLE}, 
        {BIBLIOGRAPHY,             OTHERS},
        {EDITION_OF_SOURCE_TEXTS,  OTHERS},
        {POLEMICS,                 OTHERS},
        {NOTE,                     OTHERS},
        {LETTER,                    EDITORIAL},
        {ACCOUNT,                   INFORMATION},
        {COMMUNIQUE,                INFORMATION},
        {MAP,                       OTHERS},
        {ENCYCLOPAEDIA_ENTRY,       OTHERS},
        {JOURNALISTIC_ARTICLE,      OTHERS},
        {CRITICAL_EDITION_OF_LITERARY_TEXTS, SCIENTIFIC_REVIEW},
        
        {ORIGINAL_ARTICLE,    ORIGINAL_ARTICLE},
        {REVIEW,              REVIEW},
        {REVIEW_ARTICLE,      REVIEW_ARTICLE},
        {COMMENTARY_ON_THE_LAW,      COMMENTARY_ON_THE_LAW},
        {EDITORIAL,           EDITORIAL},
        {POPULAR_SCIENCE_ARTICLE,      POPULAR_SCIENCE_ARTICLE},
        {SHORT_COMMUNICATION, SHORT_COMMUNICATION},
        {SHORT_COMMUNICATION_OLD, SHORT_COMMUNICATION},
        {SCIENTIFIC_REVIEW,        SCIENTIFIC_REVIEW},
        {INFORMATION, INFORMATION},
        {OTHERS, OTHERS},
        
        
        };

    
    /**
     * Each two-element row becomes one entry, with the first element as key and the second as
     * value; the identity rows let current keys pass through unchanged.
     */
    private static final Map<String, String> converted = MapUtils.putAll(Maps.<String, String>newHashMap(), conversionArray);
    
    /**
     * The ordering values 0 to 9 from the table drive compareTo, so sorted items follow table
     * order, with INFORMATION at 8 and OTHERS last at 9.
     */
    protected static final List<ArticleTypeDict> pciDomain = fromArray(ArticleTypeDict.class, articleTypes);

    /**
     * Must stay below converted and pciDomain: valueOf reads both, and static fields initialise
     * top to bottom, so moving this line up would read null and fail during class loading.
     */
    static public final ArticleTypeDict DEFAULT = ArticleTypeDict.valueOf(ORIGINAL_ARTICLE);

    static public List<ArticleTypeDict> values() {
        // Returns the immutable list built by fromArray, so callers cannot alter the domain.
        return pciDomain;
    }
    

    /* ============================================== UTILITY METHODS ================================================== */
    protected ArticleTypeDict() {
    }
    
    
    /**
     * old values are first converted to the actually acceptable ones
     */
    public static ArticleTypeDict valueOf(String item) {
        // A key absent from the map, or null, yields null here. The lenient lookup rejects that
        // through its argument precondition with an IllegalArgumentException, not with the "No
        // such dictItem" message. Example: "BOOK_REVIEW" maps to "REVIEW", which is found as the
        // Review item with ord 5.
        return AbstractDict.valueOf(converted.get(item), pciDomain);
    }


    public static ArticleTypeDict valueOf(ArticleType type) {
        // Routes the enum name through the same conversion, so an ArticleType whose name has no
        // conversion row fails as described above; a null type fails on name().
        return ArticleTypeDict.valueOf(type.name());
    }


    





    
    
    
    
    
    
    
    
    
    
}
