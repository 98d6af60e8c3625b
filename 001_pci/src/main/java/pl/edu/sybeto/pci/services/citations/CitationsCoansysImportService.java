package pl.edu.sybeto.pci.services.citations;

import java.util.Date;

/**
 * Import citations solutions from Coansys Service.
 */
public interface CitationsCoansysImportService {

    /**
     * Import solution for citation.
     *
     * @param sourceArticleId Citation source article id.
     * @param citationIndex Citation index.
     * @param citationText Citation text for checking if citation exists in article and has not change.
     * @param targetArticleId Citation target article id.
     *
     * @return Import result.
     */
    CitationImportResult importCitation(final String sourceArticleId, final int citationIndex,
                                        final String citationText, final String targetArticleId);

    /**
     * Remove all old coansys solutions.
     *
     * @param importStartDate Import start date.
     */
    void cleanupAfterImport(final Date importStartDate);

    /**
     * Result of import operation.
     */
    enum CitationImportResult {

        /** New solution is imported. */
        IMPORTED,

        /** Solution is rejected because of citation text change or target article does not exists. */
        REJECTED,

        /** Imported solution exists but date of this solution is updated. */
        UNCHANGED,
    }
}
