package pl.edu.sybeto.pci.services.indexer;

import static java.lang.Character.isDigit;
import static java.lang.Character.isLetter;

import com.google.common.annotations.VisibleForTesting;

import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * Helper to support searching journals by a journal title (starting by a
 * phrase).
 */
@Component
public class TitleSearchUtils {

    /**
     * Returns a first character that should act as an index for a journal.
     * 
     * The rules are:
     * <ul>
     * <li>the first character is either a letter or a digit</li>
     * <li>all the characters found before the first letter/digit are ignored</li>
     * </ul>
     * 
     * @param title
     * a journal title
     * @return a first character of a journal title or an empty string (no
     * characters matching rules)
     */
    public String getFirstCharacter(String title) {
        // A null title throws NullPointerException. For example, "  (2nd) acta" gives "2", and
        // "élan" gives "É".
        String result = findFirstLetterOrDigit(title);
        return normalize(result);
    }

    private String findFirstLetterOrDigit(String title) {
        for (int i = 0; i < title.length(); i++) {
            char ch = title.charAt(i);
            if (isLetter(ch) || isDigit(ch)) {
                return String.valueOf(ch);
            }
        }
        return "";
    }

    @VisibleForTesting
    String normalize(String c) {
        // toUpperCase here uses the default locale.
        return c.toUpperCase();
    }

    /**
     * Java's \p{Punct} and \s cover ASCII only. A dash such as "–" is not a separator, so it is
     * removed by REMOVABLE_CHARACTERS: "A–B" becomes "AB".
     */
    private static final Pattern SINGLE_TERM_SEPARATORS = Pattern.compile("[\\s\\p{Punct}]+");
    private static final Pattern REMOVABLE_CHARACTERS = Pattern.compile("[^\\s\\p{L}\\d]+");

    /**
     * Converts a title to a single term that can be searched in SOLR.
     * 
     * The rules are:
     * <ul>
     * <li>runs of whitespaces and punctuation become a single space</li>
     * <li>other characters that are neither letters nor digits are removed</li>
     * <li>the result is trimmed and the remaining spaces are replaced by "qqqq"</li>
     * </ul>
     */
    public String convertToSingleTerm(String title) {
        // Separators are collapsed before removal, so punctuation between words keeps a gap. For
        // example, "Acta Phys.: A" becomes "ActaqqqqPhysqqqqA". A removed symbol between two
        // spaces leaves both spaces, and each one turns into "qqqq".
        String result = convertSeparatorsToSingleWhitespace(title);
        result = removeRemovableCharacters(result);
        result = trimAndConvertWhitespaces(result);
        return result;
    }

    private String convertSeparatorsToSingleWhitespace(String s) {
        return SINGLE_TERM_SEPARATORS.matcher(s).replaceAll(" ");
    }

    private String removeRemovableCharacters(String s) {
        return REMOVABLE_CHARACTERS.matcher(s).replaceAll("");
    }

    private String trimAndConvertWhitespaces(String s) {
        return s.trim().replace(" ", "qqqq");
    }
}
