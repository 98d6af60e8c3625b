/*
 * Defines the dictionary of article kinds as a fixed list built from a table of names, Polish and
 * English labels, a number and optional descriptions. Each incoming name is first translated
 * through a conversion map, and the resulting current name is then looked up in that list. The map
 * sends each obsolete name, and each current name to itself, onto a current name. The static
 * fields depend on declaration order: the map and the list must be initialized before DEFAULT,
 * because building DEFAULT already calls valueOf.
 */
package pl.edu.sybeto.pci.domain.model.dict;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

@SuppressWarnings("serial")
public class ArticleType extends AbstractDict {

    public static final String ORIGINAL_ARTICLE = "ORIGINAL_ARTICLE";
    public static final String REVIEW_ARTICLE = "REVIEW_ARTICLE";
    public static final String SHORT_COMMUNICATION= "SHORT_COMMUNICATION";
    /**
     * Written with a space instead of an underscore, this name is only an input alias. valueOf
     * maps it to SHORT_COMMUNICATION, so it has no row of its own in articleTypes.
     */
    public static final String SHORT_COMMUNICATION_OLD= "SHORT COMMUNICATION";
    public static final String COMMENTARY_ON_THE_LAW = "COMMENTARY_ON_THE_LAW";
    public static final String SCIENTIFIC_REVIEW = "SCIENTIFIC_REVIEW"; // Artykuł recenzyjny (recenzja naukowa)
    public static final String REVIEW = "REVIEW";

    public static final String POPULAR_SCIENCE_ARTICLE = "POPULAR_SCIENCE_ARTICLE";  // Artykul popularnonaukowy
    public static final String EDITORIAL = "EDITORIAL"; // Materiał redakcyjny
    public static final String OTHERS = "OTHERS"; // "Inne"

    public static final String INFORMATION = "INFORMATION"; // "Informacja"


    /* older article kinds, converted to the current ones */

    public static final String BOOK_REVIEW = "BOOK_REVIEW"; //obsolete "Recenzja ksiązki"
    /**
     * Like BOOK_REVIEW above, this name and those below have no row in articleTypes and resolve
     * only through conversionArray, so that NOTE, for example, becomes OTHERS.
     */
    public static final String MONOGRAPHIC_ARTICLE = "MONOGRAPHIC_ARTICLE"; //No longer exists
    public static final String BIBLIOGRAPHY = "BIBLIOGRAPHY"; // No longer exists
    public static final String EDITION_OF_SOURCE_TEXTS = "EDITION_OF_SOURCE_TEXTS"; // No longer exists
    public static final String POLEMICS = "POLEMICS"; // No longer exists
    public static final String NOTE = "NOTE"; // No longer exists
    public static final String LETTER = "LETTER"; //obsolete "List do redaktora"
    public static final String ACCOUNT = "ACCOUNT"; // No longer exists
    public static final String COMMUNIQUE = "COMMUNIQUE"; // No longer exists
    public static final String MAP = "MAP"; // No longer exists
    public static final String ENCYCLOPAEDIA_ENTRY = "ENCYCLOPAEDIA_ENTRY"; // No longer exists
    public static final String JOURNALISTIC_ARTICLE = "JOURNALISTIC_ARTICLE"; // No longer exists
    public static final String CRITICAL_EDITION_OF_LITERARY_TEXTS = "CRITICAL_EDITION_OF_LITERARY_TEXTS"; // No longer exists


    /**
     * Each row starts with the name that conversion targets must match, followed by Polish and
     * English labels, a number, and Polish and English descriptions, which most rows leave empty.
     */
    private static final String[][] articleTypes = {
            {ORIGINAL_ARTICLE, "Oryginalny artykuł naukowy", "Original article", "0",
                    "Oryginalny artykuł naukowy przedstawia rezultaty oryginalnych badań naukowych lub eksperymentu.", "Original article presents the results of original research or experiment."},
            {REVIEW_ARTICLE, "Artykuł przeglądowy", "Review article", "1",
                    "Artykuł przeglądowy stanowi podsumowanie aktualnego stanu badań w danym obszarze tematycznym.", "Review article is a summarization of the current state of the research on a particular subject."},
            {SHORT_COMMUNICATION, "Komunikat o wynikach badań", "Short communication", "2", "", ""},
            {COMMENTARY_ON_THE_LAW, "Glosa lub komentarz prawniczy", "Commentary on the law", "3", "", ""},
            {SCIENTIFIC_REVIEW, "Artykuł recenzyjny (recenzja naukowa)", "Review article (scientific review)", "4", "", ""},
            {REVIEW, "Recenzja", "Review", "5", "", ""},
            {POPULAR_SCIENCE_ARTICLE, "Artykuł popularnonaukowy", "Popular science/scholarly article", "6", "", ""},
            {EDITORIAL, "Materiał redakcyjny", "Editorial material", "7", "", ""},
            {INFORMATION, "Informacja", "Information", "8", "", ""},
            {OTHERS, "Inne", "Others", "9", "", ""}
    };
    // maps every known (also obsolete) item name to its current item name
    private static final String[][] conversionArray = {
            {BOOK_REVIEW, REVIEW},
            {MONOGRAPHIC_ARTICLE, REVIEW_ARTICLE},
            {BIBLIOGRAPHY, OTHERS},
            {EDITION_OF_SOURCE_TEXTS, OTHERS},
            {POLEMICS, OTHERS},
            {NOTE, OTHERS},
            {LETTER, EDITORIAL},
            {ACCOUNT, INFORMATION},
            {COMMUNIQUE, INFORMATION},
            {MAP, OTHERS},
            {ENCYCLOPAEDIA_ENTRY, OTHERS},
            {JOURNALISTIC_ARTICLE, OTHERS},
            {CRITICAL_EDITION_OF_LITERARY_TEXTS, SCIENTIFIC_REVIEW},
            {ORIGINAL_ARTICLE, ORIGINAL_ARTICLE},
            {REVIEW, REVIEW},
            {REVIEW_ARTICLE, REVIEW_ARTICLE},
            {COMMENTARY_ON_THE_LAW, COMMENTARY_ON_THE_LAW},
            {EDITORIAL, EDITORIAL},
            {POPULAR_SCIENCE_ARTICLE, POPULAR_SCIENCE_ARTICLE},
            {SHORT_COMMUNICATION, SHORT_COMMUNICATION},
            {SHORT_COMMUNICATION_OLD, SHORT_COMMUNICATION},
            {SCIENTIFIC_REVIEW, SCIENTIFIC_REVIEW},
            {INFORMATION, INFORMATION},
            {OTHERS, OTHERS}
    };
    /**
     * MapUtils.putAll uses element 0 of each row as the key and element 1 as the value, so a
     * repeated key would keep only its last row. A name absent from conversionArray, including a
     * differently cased one such as "review", gets null here.
     */
    private static final Map<String,String> converted=MapUtils.putAll(Maps.newHashMap(),conversionArray);

     /**
      * Declared after converted and before DEFAULT, so both exist when DEFAULT runs valueOf.
      * Moving DEFAULT above either field would hand valueOf a field still holding null.
      */
     protected static final List<ArticleType> pciDomain = fromArray(ArticleType.class, articleTypes);
    public static final ArticleType DEFAULT = valueOf(ORIGINAL_ARTICLE);



    public static List<ArticleType> values() {
        return pciDomain;
    }

    //all cp objects should be created from the inside of the cp
    protected ArticleType() {}

    /**
     * Converts before looking up. "BOOK_REVIEW" yields "REVIEW", "SHORT COMMUNICATION" yields
     * "SHORT_COMMUNICATION", and a current name maps to itself through its identity row in
     * conversionArray.
     */
    public static ArticleType valueOf(String item){
        return valueOf(converted.get(item),pciDomain);
    }

}
