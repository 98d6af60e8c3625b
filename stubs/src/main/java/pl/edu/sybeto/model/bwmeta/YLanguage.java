/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A language of ISO 639: its two-letter code (ISO 639-1, null where there is none) and its
 * bibliographic three-letter code (ISO 639-2/B). The languages are those the JDK knows.
 */
public class YLanguage {

    /** ISO 639-2 terminology codes whose bibliographic code differs, as pairs (T, B). */
    private static final String[] BIBLIOGRAPHIC = {
        "bod", "tib", "ces", "cze", "cym", "wel", "deu", "ger", "ell", "gre", "eus", "baq",
        "fas", "per", "fra", "fre", "hye", "arm", "isl", "ice", "kat", "geo", "mkd", "mac",
        "mri", "mao", "msa", "may", "mya", "bur", "nld", "dut", "ron", "rum", "slk", "slo",
        "sqi", "alb", "zho", "chi"};

    private static final Map<String, YLanguage> BY_CODE = new HashMap<String, YLanguage>();

    public static final YLanguage Undetermined = register(null, "und", "und");
    public static final YLanguage NoLinguisticContent = register(null, "zxx", "zxx");

    static {
        Map<String, String> bibliographic = new HashMap<String, String>();
        for (int i = 0; i < BIBLIOGRAPHIC.length; i += 2) {
            bibliographic.put(BIBLIOGRAPHIC[i], BIBLIOGRAPHIC[i + 1]);
        }
        for (String shortCode : Locale.getISOLanguages()) {
            String terminology = new Locale(shortCode).getISO3Language();
            String biblio = bibliographic.containsKey(terminology) ? bibliographic.get(terminology) : terminology;
            // skips the old codes the JDK still lists beside the current ones (iw, in, ji)
            if (shortCode.equals(new Locale(shortCode).getLanguage())) {
                register(shortCode, biblio, terminology);
            }
        }
    }

    private final String shortCode;
    private final String bibliographicCode;

    private YLanguage(String shortCode, String bibliographicCode) {
        this.shortCode = shortCode;
        this.bibliographicCode = bibliographicCode;
    }

    private static YLanguage register(String shortCode, String bibliographicCode, String terminologyCode) {
        YLanguage language = new YLanguage(shortCode, bibliographicCode);
        if (shortCode != null) {
            BY_CODE.put(shortCode, language);
        }
        BY_CODE.put(bibliographicCode, language);
        BY_CODE.put(terminologyCode, language);
        return language;
    }

    /** The language of a two-letter or three-letter (bibliographic or terminology) code, or null. */
    public static YLanguage byCode(String code) {
        return BY_CODE.get(code);
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getBibliographicCode() {
        return bibliographicCode;
    }
}
