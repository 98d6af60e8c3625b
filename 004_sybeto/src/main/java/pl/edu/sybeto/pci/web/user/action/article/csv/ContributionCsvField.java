/*
 * Lists the name parts that successive CSV fields can be written to.
 */
package pl.edu.sybeto.pci.web.user.action.article.csv;

public enum ContributionCsvField {

    FIRST_NAME,
    LAST_NAME

}
