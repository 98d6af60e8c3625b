/*
 * Converts tags to and from strings: a simple tag becomes its escaped value, and a property
 * becomes its escaped name, then '::', then its escaped value. Escaping doubles backslashes and
 * puts a backslash before each colon, so the separator can be told apart from colons inside the
 * parts.
 */
package pl.edu.sybeto.pci.common.store.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagMapper {

    private static final String SEP = "::";
    private static final String SEP_CHAR = ":";
    private static final String ESCAPE_CHAR = "\\";
    private static final String ESCAPED_SEP_CHAR = ESCAPE_CHAR+SEP_CHAR;
    private static final String ESCAPED_ESC_CHAR = ESCAPE_CHAR+ESCAPE_CHAR;
    /**
     * Group 1 is a name made of non-colon characters or escape pairs, and the first '::' after it
     * splits off the value. Example: a\:b::c gives name a:b and value c.
     */
    private static final Pattern PROPERTY_PATTERN = Pattern.compile("((?:[^\\\\:]|(?:\\\\\\\\)|(?:\\\\:))+)::(.*)");

    
    public static String toString(SimpleTag tag) {
        return escapeSeparator(tag.getValue());
    }
    
    public static String toString(Property property) {
        return escapeSeparator(property.getName()) + SEP + escapeSeparator(property.getValue());
    }
    
    public static Tag fromString(String tag) {
        Matcher matcher = PROPERTY_PATTERN.matcher(tag);
        if (matcher.matches()) {
            return new Property(
                    unescapeSeparator(matcher.group(1)),
                    unescapeSeparator(matcher.group(2))
            );
        } else {
            // Any string without a valid name followed by '::' becomes a SimpleTag, and a blank
            // one throws.
            return new SimpleTag(unescapeSeparator(tag));            
        }
    }
    
    public static String escapeSeparator(String value) {
        return value
                .replace(ESCAPE_CHAR, ESCAPED_ESC_CHAR)
                .replace(SEP_CHAR, ESCAPED_SEP_CHAR);
    }
    
    public static String unescapeSeparator(String escaped) {
        if (escaped == null) return "";
        return escaped
                .replace(ESCAPED_SEP_CHAR, SEP_CHAR)
                .replace(ESCAPED_ESC_CHAR, ESCAPE_CHAR);
    }    
}
