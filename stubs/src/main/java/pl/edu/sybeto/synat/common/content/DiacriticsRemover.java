package pl.edu.sybeto.synat.common.content;

import java.text.Normalizer;

/**
 * Stand-in for the maker's platform class, written from its callers: strips diacritics from text.
 */
public class DiacriticsRemover {

    /**
     * Drops the combining marks of the decomposed text and maps ł/Ł, which Unicode does not decompose, to l/L;
     * null gives null.
     */
    public static String removeDiacritics(String text) {
        if (text == null) {
            return null;
        }
        String stripped = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return Normalizer.normalize(stripped, Normalizer.Form.NFC).replace('ł', 'l').replace('Ł', 'L');
    }
}
