/*
 * Defines the language dictionary as a fixed list built from a table of two-letter codes with
 * Polish and English names and a number, and finds entries by code. Unlike ArticleType, valueOf
 * passes its input straight to the lookup with no alias or conversion step, so only the codes
 * listed in the table can resolve.
 */
package pl.edu.sybeto.pci.domain.model.dict;

import java.util.List;

@SuppressWarnings("serial")
public class Language extends AbstractDict {

    /**
     * The number column repeats "9" for most rows, so it does not tell those languages apart. PL
     * and EN are resolved through the first-column codes "pl" and "en".
     */
    static String[][] articleAttributes = {
            {"pl", "polski", "Polish", "1"},
            {"en", "angielski", "English", "2"},
            {"de", "niemiecki", "German", "3"},
            {"fr", "francuski", "French", "4"},
            {"es", "hiszpański", "Spanish", "5"},
            {"it", "włoski", "Italian", "6"},
            {"pt", "portugalski", "Portuguese", "7"},
            {"lv", "łotewski", "Latvian", "9"},
            {"sl", "słoweński", "Slovenian", "9"},
            {"da", "duński", "Danish", "9"},
            {"el", "grecki", "Greek", "9"},
            {"la", "łaciński", "Latin", "9"},
            {"sk", "słowacki", "Slovak", "9"},
            {"lt", "litewski", "Lithuanian", "9"},
            {"nl", "niderlandzki", "Dutch", "9"},
            {"ro", "rumuński", "Romanian", "9"},
            {"hu", "węgierski", "Hungarian", "9"},
            {"af", "afrikaans", "Afrikaans", "9"},
            {"ru", "rosyjski", "Russian", "9"},
            {"hr", "chorwacki", "Croatian", "9"},
            {"ar", "arabski", "Arabic", "9"},
            {"he", "hebrajski", "Hebrew", "9"},
            {"sr", "serbski", "Serbian", "9"},
            {"tr", "turecki", "Turkish", "9"},
            {"be", "białoruski", "Belarusian", "9"},
            {"zh", "chiński", "Chinese", "9"},
            {"ja", "japoński", "Japanese", "9"},
            {"uk", "ukraiński", "Ukrainian", "9"},
            {"cs", "czeski", "Czech", "9"},
            {"eo", "esperanto", "Esperanto", "9"},
            {"bg", "bułgarski", "Bulgarian", "9"},
            {"fi", "fiński", "Finnish", "9"},
            {"ga", "irlandzki", "Irish", "9"},
            {"mt", "maltański", "Maltese", "9"},
            {"sv", "szwedzki", "Swedish", "9"},
            {"et", "estoński", "Estonian", "9"},
    };

    protected static List<Language> domain = fromArray(Language.class, articleAttributes);

    /**
     * Must stay below domain, because static fields initialize in textual order. If these lines
     * were placed earlier, their valueOf calls would receive a domain that is still null.
     */
    public static final Language PL = valueOf("pl");
    public final static Language EN = valueOf("en");

    public static List<Language> values() {
        return domain;
    }

    //all cp objects should be created from the inside of the cp
    protected Language() {}

    public static Language valueOf(String item) {
        return valueOf(item, domain);
    }
}
