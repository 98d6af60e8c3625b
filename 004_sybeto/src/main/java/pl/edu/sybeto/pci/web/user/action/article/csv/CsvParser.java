package pl.edu.sybeto.pci.web.user.action.article.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Parses a {@link CsvContent} instance getting list of records, and each records 
 * is ready to be splitted further into list of fields.
 */
@Service("csvParser")
public class CsvParser {
    
    
    /**
     * Parses given {@link CsvContent} instance, getting list of records,
     * and each record is a number of fields made with separator
     */
    public List<String[]> parse(final CsvContent csv) {
        return parse(csv.getText(), csv.getRecordSeparator(), csv.getFieldSeparator());
    }
    
    /**
     * Parses the given data.
     * 
     * Result is a list of records, and each record is list of fields. <br>
     * 
     * The method assumes that the given data contain list of records wherethe each record could be split to fields.
     * 
     * Method behavior in case of invalid data is unspecified.
     * 
     * @param text the text to break into records and delimiters
     * @param recordSeparator represents the symbol which splits <tt>text</tt> to records
     * @param fieldSeparator represents the symbol which splits record into fields
     * @return the result data. Method returns <tt>null</tt> in case of null or empty <tt>text</tt> 
     */
    private List<String []> parse(final String text, final String recordSeparator, final String fieldSeparator) {
        // Callers must handle null here, not an empty list.
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        final List<String[]> records = new ArrayList<String[]>();
        
        // Separators are treated as regexes. String.split drops trailing empty strings, so
        // "a\nb\n" gives two records and "Jan," gives one field.
        for (String record : text.split(recordSeparator)) {
            records.add(record.split(fieldSeparator));
        }
        
        return records;
    }

}
