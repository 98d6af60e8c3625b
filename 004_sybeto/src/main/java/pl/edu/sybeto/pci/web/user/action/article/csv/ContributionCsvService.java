package pl.edu.sybeto.pci.web.user.action.article.csv;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Performs operations on {@link ContributorLite}.
 */
@Service("contributionCsvService")
public final class ContributionCsvService {
    
    private static Logger log = LoggerFactory.getLogger(ContributionCsvService.class);
    
    private CsvParser csvParser; 

    /**
     * <p>Parses the given text and returns the collection of found contributions, 
     * taken from the given text based on a provided pattern.
     * 
     * <p>If given list of lines contains empty lines, they will be skipped.</p> 
     * 
     * @param csvContent the csv content to be transformed back to collection of contributions
     * @param fieldsOrder a list of contributions fields in expected order, where one of 
     *        {@link ContributionCsvField} determines, which part of name field the given part of <tt>names</tt> to write to 
     */
    public List<ContributorLite> decode(final CsvContent csvContent, final ContributionCsvField ... fieldsOrder) {
        List<ContributorLite> contributions = new ArrayList<ContributorLite>();
        // Stripping runs before normalize because normalize returns regex-quoted separators, while
        // stripTrash quotes the raw ones itself.
        CsvContent dirtyData = stripTrash(csvContent);
        
        // Text that is empty after stripping gives an empty list, never null.
        if (dirtyData.isEmpty()) {
            return contributions;
        }
        
        CsvContent cleanedData = CsvHelper.normalize(dirtyData);
        
        log.debug("=================== normalized text ====\n" + cleanedData.getText());
        
        // The parser splits on the normalized separators as regexes, and returns null for empty
        // text.
        List<String[]> records = csvParser.parse(cleanedData);
        
        // normalization may leave nothing to parse (e.g. whitespace-only text)
        if (records == null) {
            return contributions;
        }
        
        return createContributions(records, fieldsOrder);
    }
    
    /**
     * Creates contribution models from parsed fields data
     */
    private List<ContributorLite> createContributions(final List<String[]> records, final ContributionCsvField ... fieldsOrder) {
        List<ContributorLite> contributions = Lists.newArrayList();
        for (String[] record : records) {
            int fieldNo = 0;
            ContributorLite contribution = new ContributorLite();
            for (String fieldValue : record) {
                // Columns beyond fieldsOrder are ignored, and missing columns leave name parts
                // unset. With order {FIRST_NAME, LAST_NAME}, "Jan,Maria,Kowalski" gives first
                // "Jan" and last "Maria".
                if (fieldNo < fieldsOrder.length) {
                    updateField(contribution, fieldsOrder[fieldNo++], fieldValue);
                }
            }
            //we don't want fully empty records as they came for example from trailing record separators
            if (!contribution.isEmpty()) {
                contributions.add(contribution);
            }
        }
        
        return contributions;
    }
    
    /**
     * Removes some special trash chars / numbers from the text.
     * 
     * The text can appear in case of copy-paste from html table 
     * and can contain numbers (eg. id counter) and 'dots' (e.g. record mark).
     * 
     */
    private CsvContent stripTrash(final CsvContent csvContent) {
        String text = csvContent.getText();
        
        //remove some dots coming as header and some separators 
        // like space, brackets etc (anything except letters)
        //before dot that follow by a record separator 
        // it can be some non-letter chars and some number
        if (!csvContent.getRecordSeparator().equals(".") && !csvContent.getFieldSeparator().equals(".")) {
            // This is skipped when either separator is a dot, since it would delete separators.
            // "1. Jan Kowalski" becomes " Jan Kowalski", and normalize later trims the space.
            text = text.replaceAll("[^\\p{L}]+[\\.]", "");
        }
        
        //strip numbers if there are at the end of record
        text = text.replaceAll("([0-9]+\\p{L}{0,1}[^\\p{L}]{0,1})+" + Pattern.quote(csvContent.getRecordSeparator()), csvContent.getRecordSeparator());

        //strip numbers if there are atthe end of text
        text = text.replaceAll("([0-9]+[\\p{L}]{0,1}[^\\p{L}]{0,1})+$", "");

        //and delete all chars that are not:
        // 1. letter
        // 2. space or dot or apostrophe or hyphen
        // 3. or new line
        // 4. or separator
        text = text.replaceAll("[^\\p{L} \\.'\\-\n" + Pattern.quote(csvContent.getFieldSeparator()) 
                + Pattern.quote(csvContent.getRecordSeparator()) + "]", "");
        
        return new CsvContent(text, csvContent.getRecordSeparator(), csvContent.getFieldSeparator());
    }

    /**
     * The value is cast to String. A constant with no case here throws IllegalArgumentException.
     */
    private void updateField(final ContributorLite contribution, final ContributionCsvField contributionField, final Object value) {
        switch (contributionField) {
            case FIRST_NAME:
                contribution.setFirstName((String) value);
                break;
            case LAST_NAME:
                contribution.setSurName((String) value);                
                break;
            default:
                throw new IllegalArgumentException(String.format("updating of field %s is not implemented", contributionField));
        }
    }
    
    /**
     * The parser comes only through this setter, so decode needs it set before use.
     */
    @Autowired
    public void setCsvParser(final CsvParser csvParser) {
        this.csvParser = csvParser;
    }
}
