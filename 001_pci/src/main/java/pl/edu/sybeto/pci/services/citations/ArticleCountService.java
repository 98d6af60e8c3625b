package pl.edu.sybeto.pci.services.citations;

/**
 * Service that calculates number of citable articles for the given year.
 */
public interface ArticleCountService {

    /**
     * Calculate number of articles published in the specified time range.
     *
     * @param journalId Journal id.
     * @param publishedYearFrom First year of time range (inclusive).
     * @param publishedYearTo Last year of time range (inclusive).
     *
     * @return Returns number of published articles.
     */
    int countCitableArticles(final String journalId, final int publishedYearFrom, final int publishedYearTo);
}
