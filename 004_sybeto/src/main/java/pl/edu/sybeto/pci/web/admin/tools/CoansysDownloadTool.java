/*
 * Pulls citation resolutions from CoAnSys and imports each citation, but only when the argument is
 * exactly 'DOWNLOAD'. downloadResolvedCitations opens a download client, iterates the per-article
 * results it returns and hands each one to processArticleCitations. That method passes every
 * citation to CitationsCoansysImportService and records the returned result in a
 * CoansysResultsStats instance shared across the run. A summary built from those counters is
 * logged at the end.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.services.citations.CitationsCoansysImportService;
import pl.edu.sybeto.pci.services.citations.CitationsCoansysImportService.CitationImportResult;
import pl.edu.sybeto.pci.services.coansys.client.CoansysClientFactory;
import pl.edu.sybeto.pci.services.coansys.client.CoansysDownloadClient;
import pl.edu.sybeto.pci.services.coansys.model.ArticleResolvedCitations;
import pl.edu.sybeto.pci.services.coansys.model.CoansysResolvedCitation;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArg;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.CoreTool;

/**
 * The tool to download resolved citations from coansys.
 */
@Service
@CoreTool
public class CoansysDownloadTool extends AbstractAdminToolWithArg {
    
    /**
     * Compared case-sensitively; null or any other value makes execute throw without contacting
     * CoAnSys.
     */
    private static final String DOWNLOAD_ARG = "DOWNLOAD";
    
    @Autowired
    private CoansysClientFactory coansysClientFactory;
    
    @Autowired
    private CitationsCoansysImportService citationsImportService;
    
    @Override
    public String getName() {
        return "Download citations resolved by coansys";
    }

    @Override
    public void execute(String arg) throws AdminToolException {
        if (DOWNLOAD_ARG.equals(arg)) {
           downloadResolvedCitations();
        } else {
           throw new AdminToolException("Parameter is not equal to 'DOWNLOAD' - no action is taken");
        }
    }

    private void downloadResolvedCitations() {
        logger.info("Resolved citations import from CoAnSys starts...");
        CoansysResultsStats stats = new CoansysResultsStats();
        
        // try-with-resources closes the client even if an import throws; the summary log is then
        // skipped because the exception propagates.
        try (CoansysDownloadClient coansysClient = coansysClientFactory.createDownloadClient(1000)) {
            Iterator<ArticleResolvedCitations> articleSolutions = coansysClient.getResolvedCitations();
            while (articleSolutions.hasNext()) {
                processArticleCitations(articleSolutions.next(), stats);
            }
        }
        logger.info("Resolved citations import has finished. " + stats.getStatsInfo());
    }
    
    private void processArticleCitations(ArticleResolvedCitations articleSolution, CoansysResultsStats stats) {
        // Counted once per article even when it has no citations, so the article count can be
        // above zero while the citation total stays zero.
        stats.incrementSourceArticleCounter();
        for (CoansysResolvedCitation citation : articleSolution.getCitations()) {
            CitationImportResult result = citationsImportService.importCitation(
                    articleSolution.getArticleId(), 
                    citation.getCitationIndex(), 
                    citation.getCitationText(), 
                    citation.getCitedArticleId()
            );
            stats.incrementCounter(result);
        }
    }
    
    @Override
    public String getArgDesc() {
        return "To avoid unintended citations download it is necessary to set parameter value to 'DOWNLOAD'";
    }
    
    /**
     * Per-run tally with one counter for source articles and one per import result kind, held in
     * an EnumMap so its keys iterate in the enum's declaration order.
     */
    private static final class CoansysResultsStats {
        private int sourceArticleCounter;
        private final Map<CitationImportResult, Integer> counters = Maps.newEnumMap(CitationImportResult.class);
        
        public void incrementCounter(CitationImportResult result) {
            // Missing entries read as zero through getCount, so the first occurrence of a result
            // stores 1. A null result is rejected by the EnumMap.
            counters.put(result, getCount(result) + 1);
        }
        
        public void incrementSourceArticleCounter() {
            sourceArticleCounter++;
        }
        
        public int getTotalCount() {
            int total = 0;
            // Summing over all enum values rather than only the map keys gives the same total,
            // because absent keys count as zero: three citations giving two of one result and one
            // of another yield total=3.
            for (CitationImportResult result : CitationImportResult.values()) {
                total += getCount(result);
            }
            return total;
        }
        
        public int getCount(CitationImportResult result) {
            Integer value = counters.get(result);
            return value == null ? 0 : value;
        }

        public String getStatsInfo() {
            StringBuilder buf = new StringBuilder();
            buf.append(String.format(
                    "Number of citating articles: %d. Resolved citations stats: total=%d", 
                    sourceArticleCounter, 
                    getTotalCount()));
            
            // Only result kinds seen at least once are listed, lowercased, e.g. 'Number of
            // citating articles: 2. Resolved citations stats: total=3, x=2, y=1', where x and y
            // are the names of the two results.
            for (CitationImportResult res : counters.keySet()) {
                buf.append(String.format(", %s=%d", res.toString().toLowerCase(), getCount(res)));
            }
            
            return buf.toString();
        }
        
    }
    
    
}
