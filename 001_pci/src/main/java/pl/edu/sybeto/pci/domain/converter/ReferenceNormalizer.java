/*
 * Strips leading citation markers from a reference text, first a number with a dot, then a
 * bracketed alphanumeric label, and trims what remains.
 */
package pl.edu.sybeto.pci.domain.converter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReferenceNormalizer
{

    private static final Pattern STARTING_DIGITS_WITH_DOT = Pattern.compile("^\\s*\\d+\\.");
    private static final Pattern STARTING_BRACKET = Pattern.compile("^\\s*\\[\\p{Alnum}+\\]");

    public String normalizeReference(String citation) {
        String result = removeFirst(STARTING_DIGITS_WITH_DOT, citation);
        // Both patterns run in turn, so "1. [Ab12] Smith" loses both markers and becomes "Smith".
        result = removeFirst(STARTING_BRACKET, result);
        return result.trim();
    }

    private String removeFirst(Pattern pattern, String citation) {
        final Matcher matcher = pattern.matcher(citation);
        return matcher.replaceFirst("");
    }
}
