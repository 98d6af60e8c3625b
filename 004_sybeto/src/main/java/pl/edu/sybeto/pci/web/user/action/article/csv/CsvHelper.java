package pl.edu.sybeto.pci.web.user.action.article.csv;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * CSV transformations utility class.
 */
public abstract class CsvHelper {

    /**
     * Normalizes given {@link CsvContent} instance.
     * The operation consists of:
     * 1. Replacing any white space that is not a part of new record separator with single space.
     * 2. Removing white spaces around record separator and field separator.
     * 
     * @param csv the instance to normalize
     */
    public static CsvContent normalize(final CsvContent csv) {
        String recordSeparator = csv.getRecordSeparator();
        String fieldSeparator = csv.getFieldSeparator();
        
        // "\\n" stays unquoted so that as a regex it matches a newline. Any other separator is
        // matched literally.
        if (!recordSeparator.equals("\\n")) {
            recordSeparator = Pattern.quote(recordSeparator);
        }
        
        fieldSeparator = Pattern.quote(fieldSeparator);
        
        // Null text becomes "". Every whitespace run other than newlines becomes one space, so
        // "Jan\t\tKowalski" becomes "Jan Kowalski".
        String text = StringUtils.defaultIfEmpty(csv.getText(), "").replaceAll("[^\\S\\n]+", " ").trim();
        
        if (csv.getRecordSeparator().equals("\\n")) {
            // Spaces around line breaks are removed, so "Jan Kowalski \n Anna" becomes "Jan
            // Kowalski\nAnna".
            text = text.replaceAll("[ ]*" + recordSeparator + "[ ]*", "\\\n");
        } else if (!recordSeparator.equals(" ")) {
            //replace record separator with escaped representation
            text = text.replaceAll("[ ]*" + recordSeparator + "[ ]*", StringEscapeUtils.escapeJava(csv.getRecordSeparator()));
        }
        
        //if field separator contains white space as a character it does not need to be escaped
        if (!fieldSeparator.contains(" ")) {
            // Spaces around the field separator are removed, so "Jan , Kowalski" becomes
            // "Jan,Kowalski".
            text = text.replaceAll("[ ]*" + fieldSeparator + "[ ]*", StringEscapeUtils.escapeJava(csv.getFieldSeparator()));
        }
        
        // The returned separators are regex patterns, not raw text, and CsvParser splits on them
        // directly.
        return new CsvContent(text, recordSeparator, fieldSeparator);
    }
    
}
