/*
 * Defines the language dictionary, built once from a table of language code, Polish name, English
 * name and ordering value, with PL and EN resolved from it by code. Lookups either throw for
 * unknown codes or, through the lenient variant, return null.
 */
package pl.edu.sybeto.pci.domain.model.dict;

import java.util.List;

public class LanguageDict extends AbstractDict {
    
    /* ============================================== STATIC INSTANCES ================================================== */
    
    static String[][] articleAttributes = 
        {{"pl", "polski", "Polish", "1"}, 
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
    

    /**
     * Many rows share ordering value 9, so compareTo falls back to the code among them: "bg" sorts
     * before "cs", and both come after the codes ordered 1 to 7.
     */
    protected static List<LanguageDict> domain = 
            fromArray(LanguageDict.class, articleAttributes);

    
    /**
     * Must follow domain, because valueOf scans it and static fields initialise in declaration
     * order.
     */
    public static final LanguageDict PL = valueOf(LANGUAGE_PL);
    public static final LanguageDict EN = valueOf(LANGUAGE_EN);


    public static List<LanguageDict> values() {
        return domain;
    }

    /**
     * fromArray creates every item via Class.newInstance, which needs this no-arg constructor.
     */
    protected LanguageDict(/* INTENTIONALLY EMPTY */) {
    }
    

    
    

    public static LanguageDict valueOf(String item) {
        // Unknown codes throw IllegalArgumentException; null is rejected by the lookup's
        // precondition with the same exception type.
        return AbstractDict.valueOf(item, domain);
    }

    
    /**
     * like valueOf(item), but do not throw anything if no dictitem found -- return null instead
     */
    public static LanguageDict valueOfLenient(String item) {
        // Null still raises IllegalArgumentException from the precondition; only an unknown code
        // returns null.
        return AbstractDict.valueOfLenient(item, domain);
    }

    
}
