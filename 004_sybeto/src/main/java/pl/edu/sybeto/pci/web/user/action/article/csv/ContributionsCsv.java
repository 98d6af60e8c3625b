package pl.edu.sybeto.pci.web.user.action.article.csv;

import java.io.Serializable;

/**
 * A class with encoded contributions data.
 * It stores a data with information what's the field separator, 
 * record separator and what's the fields order (if we want to have eg. First Name, Last Name or Last Name, First Name, 
 * but the same {@link CsvContent} instance 
 */
public class ContributionsCsv implements Serializable {

    /**
     * Starts with an empty CsvContent so form binding and the getter never see null.
     */
    private CsvContent csvContent;
    
    /**
     * The default order is first name then last name. The getter returns this same array, so
     * changes made by a caller affect this object.
     */
    private ContributionCsvField [] fieldsOrder = {ContributionCsvField.FIRST_NAME, ContributionCsvField.LAST_NAME};
    
    
    public ContributionsCsv() {
        csvContent = new CsvContent();
    }
    
    
    public CsvContent getCsvContent() {
        return csvContent;
    }
    
    public ContributionCsvField[] getFieldsOrder() {
        return fieldsOrder;
    }

    public void setCsvContent(final CsvContent csvContent) {
        this.csvContent = csvContent;
    }

    public void setFieldsOrder(final ContributionCsvField[] fieldsOrder) {
        this.fieldsOrder = fieldsOrder;
    }
    
}
