/*
 * Computes a journal's Pww value for year Y as the sum of two citation coefficients, one for Y and
 * one for Y-1. Each coefficient divides the citations counted in that year to articles published
 * in the five preceding years by the number of citable articles from those years. It uses 4
 * decimal places and rounds half down, so 10 citations over 3 articles give 3.3333.
 */
package pl.edu.sybeto.pci.services.citations;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PwwAlgorithm {

    private static final int YEAR_RANGE = 5;

    private static final int SCALE = 4;
    private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(SCALE);


    @Autowired
    private ArticleCountService articleCountService;

    @Autowired
    private CitationCountService citationCountService;


    /**
     * Count Pww value for given year and journal.
     *
     * @param journalId Journal id.
     * @param year Year to count Pww.
     *
     * @return Returns Pww value.
     */
    public BigDecimal countPww(final String journalId, final int year) {
        return countCitationCoefficient(journalId, year).add(countCitationCoefficient(journalId, year - 1));
    }

    private BigDecimal countCitationCoefficient(final String journalId, final int year) {
        int publishedYearFrom = year - YEAR_RANGE;
        int publishedYearTo = year - 1;

        int articleCount =
                articleCountService.countCitableArticles(journalId, publishedYearFrom, publishedYearTo);

        BigDecimal result;
        // With no articles the coefficient is 0.0000; this avoids dividing by zero, and the
        // citation count is not queried.
        if (articleCount == 0) {
            result = ZERO;
        } else {
            int citationCount = citationCountService.countCitations(journalId, year, publishedYearFrom, publishedYearTo);
            result = divide(decimal(citationCount), decimal(articleCount));
        }

        return result;
    }

    private BigDecimal decimal(int i) {
        return new BigDecimal(i).setScale(SCALE);
    }

    private BigDecimal divide(final BigDecimal dividend, final BigDecimal divisor) {
        // HALF_DOWN at scale 4 rounds a tie downward: 1/32 = 0.03125 becomes 0.0312.
        return dividend.divide(divisor, SCALE, RoundingMode.HALF_DOWN);
    }

    /**
     * Lets callers replace the autowired collaborators.
     */
    public void setArticleCountService(final ArticleCountService articleCountService) {
        this.articleCountService = articleCountService;
    }

    public void setCitationCountService(final CitationCountService citationCountService) {
        this.citationCountService = citationCountService;
    }
}
