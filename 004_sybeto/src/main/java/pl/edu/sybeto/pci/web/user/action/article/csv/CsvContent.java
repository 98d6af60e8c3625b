/*
 * Holds a block of text together with the record and field separators used to split it. The
 * setters replace a null or empty separator with a single space, while the three-argument
 * constructor stores its values unchanged.
 */
package pl.edu.sybeto.pci.web.user.action.article.csv;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * The basic class describing the content to parse as CSV to {@link ContributionCsvService}.
 */
public class CsvContent implements Serializable {

    public static final String FIELD_SEPARATOR = ",";
    
    /**
     * Two characters, a backslash then n, not a newline character; CsvHelper checks for this exact
     * string to treat records as separate lines.
     */
    public static final String RECORD_SEPARATOR = "\\n";
    
    
    private String text;
    
    private String fieldSeparator;
    
    private String recordSeparator;

    
    public CsvContent() {
        
    }
    
    public CsvContent(final String text, final String recordSeparator, final String fieldSeparator) {
        this.text = text;
        this.recordSeparator = recordSeparator;
        this.fieldSeparator = fieldSeparator;
    }
    
    /**
     * True for null text as well as zero-length text; whitespace-only text counts as non-empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(text);
    }
    
    public String getText() {
        return text;
    }

    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setFieldSeparator(final String fieldSeparator) {
        this.fieldSeparator = StringUtils.defaultIfEmpty(fieldSeparator, " ");
    }

    public void setRecordSeparator(final String recordSeparator) {
        this.recordSeparator = StringUtils.defaultIfEmpty(recordSeparator, " ");
    }

    
    
}
