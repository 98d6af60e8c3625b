/*
 * Builds a per-journal statistics report as a CSV file. First it reads a file of resolved
 * citations and keeps only those where both the citing and cited articles exist and were published
 * within YEAR_FROM..YEAR_TO, counting incoming, outgoing and self citations by citing and cited
 * year. Then it walks every journal, summing article and bibliography counts of in-range issues
 * into Stats. Stats and the citation counts both feed PwwAlgorithm, so both must be fully built
 * before any row is written. Summary lines, a header and one row per journal that has issues go to
 * polindex-journals.csv.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.services.citations.ArticleCountService;
import pl.edu.sybeto.pci.services.citations.CitationCountService;
import pl.edu.sybeto.pci.services.citations.PwwAlgorithm;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArgs;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.DevelTool;

/**
 * Calculates a number of basic stats:
 * * journal info (pbn id, title, issn, eissn);
 * * total number of articles and articles with bibliography;
 * * PWW;
 * * number of articles and articles with bibliography for each year from 2007 to 2013;
 * * number of incoming, outgoing and self citations of each journal for the configured citing years and cited year ranges.
 *
 */
@Service
@DevelTool
public class BasicJournalStats extends AbstractAdminToolWithArgs {

    /**
     * Inclusive year window used three ways: it filters citations by both articles' years, filters
     * issues when counting articles, and sets the per-year columns. 2007..2013 gives 7 years, so
     * 14 per-year columns.
     */
    private static final int YEAR_FROM = 2007;
    private static final int YEAR_TO = 2013;

    /**
     * Year passed to PwwAlgorithm.countPww for every journal row.
     */
    private static final int YEAR_PWW = 2012;

    // citation data for PWW
    private static final int CITATING_YEAR1 = 2012;
    /**
     * Each citing year is paired with a cited range, giving one column per pair in each of the
     * incoming, outgoing and self groups. Both ranges fall inside YEAR_FROM..YEAR_TO, so the
     * citation filter never drops years these columns ask for.
     */
    private static final int CITED_YEAR_FROM_RANGE1 = 2007;
    private static final int CITED_YEAR_TO_RANGE1 = 2011;
    private static final int CITATING_YEAR2 = 2011;
    private static final int CITED_YEAR_FROM_RANGE2 = 2007;
    private static final int CITED_YEAR_TO_RANGE2 = 2010;

    @Autowired
    private ArticleRepository articleRepository;

    @Autowired
    private IssueRepository issueRepository;

    @Autowired
    private JournalRepository journalRepository;


    @Override
    public String getName() {
        return "Calculates basic statistics for journals and outputs them as CSV file in specified directory";
    }

    @Override
    public String getArgDesc() {
        return "resolvedCitationsFile outputDir";
    }


    @Override
    public void execute(String[] params) throws AdminToolException {

        // Exactly two non-empty arguments are required: the resolved citations CSV and an existing
        // output directory.
        if (params==null || params.length != 2) {
            throw new AdminToolException("Expected two parameters: resolvedCitationsFile outputDir");
        }
        if (StringUtils.isEmpty(params[0])) {
            throw new AdminToolException("File with resolvedCitations must be specified");
        }
        if (StringUtils.isEmpty(params[1])) {
            throw new AdminToolException("Directory must be specified");
        }

        File resolvedCitationsFile = new File(params[0]);
        // The file name is fixed, so a second run overwrites the previous report in the same
        // directory.
        File outputFile = new File(params[1], "polindex-journals.csv");

        // Any failure, including I/O errors, unknown article rows or a short CSV row, ends up as
        // an AdminToolException wrapping the cause.
        try {
            // load citation data
            CitationCountService citationsCountService = createCitationsCountService(resolvedCitationsFile);

            // calculate stats
            Stats stats = calculateStats();


            // calculate PWW
            PwwAlgorithm pwwAlgorithm = new PwwAlgorithm();
            // Stats answers the article counts and citationsCountService answers the citation
            // counts, so both are complete before countPww is first called in the row loop.
            pwwAlgorithm.setArticleCountService(stats); // stats & citationsCountService already prepared
            pwwAlgorithm.setCitationCountService(citationsCountService);


            // output
            CSVWriter csvWriter = new CSVWriter(new FileWriter(outputFile));

            // Each summary value is written as a single-cell row ahead of the table.
            write(csvWriter, "Niepuste czasopisma:" + stats.getNonEmptyJournalsCount());
            write(csvWriter, "Puste czasopisma: " + stats.getEmptyJournalsCount());
            write(csvWriter, "Artyku\u0142y: " + stats.getArticleCount());
            write(csvWriter, "Artyku\u0142y z bibliografi\u0105: " + stats.getArticleWithBibliographyCount());
            // Sums incoming tallies over all journals for one citing year. Each accepted citation
            // is in exactly one incoming entry, so each is counted once.
            write(csvWriter, "Rozwi\u0105zane cytowania z roku "+CITATING_YEAR1+":" + citationsCountService.countAllCitations(CITATING_YEAR1));
            write(csvWriter, "Rozwi\u0105zane cytowania z roku "+CITATING_YEAR2+":" + citationsCountService.countAllCitations(CITATING_YEAR2));
            write(csvWriter, "");

            // header
            List<String> header = Lists.newArrayList("PBNID", "Tytu\u0142", "ISSN", "E-ISSN", "Artyku\u0142y", "Artyku\u0142y z bibliografi\u0105", "PWW");
            // Two columns per year, article count then count with bibliography. This order must
            // match the loop that fills each row.
            for (int i = YEAR_FROM; i <=YEAR_TO; i++) {
                header.add(String.valueOf(i));
                header.add(i + " z bibliografi\u0105");
            }
            // Six citation columns: incoming, outgoing, then self, each for pair 1 then pair 2.
            // This order must match the six line.add calls below.
            header.add("Cytowania " + CITATING_YEAR1 + "->[" + CITED_YEAR_FROM_RANGE1 + "," + CITED_YEAR_TO_RANGE1 + "]");
            header.add("Cytowania " + CITATING_YEAR2 + "->[" + CITED_YEAR_FROM_RANGE2 + "," + CITED_YEAR_TO_RANGE2 + "]");
            header.add("Wychodz\u0105ce cytowania " + CITATING_YEAR1 + "->[" + CITED_YEAR_FROM_RANGE1 + "," + CITED_YEAR_TO_RANGE1 + "]");
            header.add("Wychodz\u0105ce cytowania " + CITATING_YEAR2 + "->[" + CITED_YEAR_FROM_RANGE2 + "," + CITED_YEAR_TO_RANGE2 + "]");
            header.add("Auto cytowania " + CITATING_YEAR1 + "->[" + CITED_YEAR_FROM_RANGE1 + "," + CITED_YEAR_TO_RANGE1 + "]");
            header.add("Auto cytowania " + CITATING_YEAR2 + "->[" + CITED_YEAR_FROM_RANGE2 + "," + CITED_YEAR_TO_RANGE2 + "]");
            write(csvWriter, header);


            // data
            for (JournalStats journal: stats.getStats()) {
                // PWW is printed with toPlainString, so the value never appears in exponent
                // notation.
                List<String> line = Lists.newArrayList(
                        journal.getPbnId(),
                        journal.getTitle(),
                        journal.getIssn(),
                        journal.getEissn(),
                        String.valueOf(journal.getTotalArticles()),
                        String.valueOf(journal.getTotalArticlesWithBibliography()),
                        pwwAlgorithm.countPww(journal.getJournalId(), YEAR_PWW).toPlainString()
                );

                // Years with no in-range issue print 0, because JournalStats returns 0 for missing
                // years.
                for (int i = YEAR_FROM; i <= YEAR_TO; i++) {
                    line.add(String.valueOf(journal.countArticles(i)));
                    line.add(String.valueOf(journal.countArticlesWithBibliography(i)));
                }
                // The same journal id acts as the cited journal for incoming counts, the citing
                // journal for outgoing counts, and both for self counts.
                line.add(String.valueOf(citationsCountService.countCitations(journal.getJournalId(), CITATING_YEAR1, CITED_YEAR_FROM_RANGE1, CITED_YEAR_TO_RANGE1)));
                line.add(String.valueOf(citationsCountService.countCitations(journal.getJournalId(), CITATING_YEAR2, CITED_YEAR_FROM_RANGE2, CITED_YEAR_TO_RANGE2)));
                line.add(String.valueOf(citationsCountService.countOutgoingCitations(journal.getJournalId(), CITATING_YEAR1, CITED_YEAR_FROM_RANGE1, CITED_YEAR_TO_RANGE1)));
                line.add(String.valueOf(citationsCountService.countOutgoingCitations(journal.getJournalId(), CITATING_YEAR2, CITED_YEAR_FROM_RANGE2, CITED_YEAR_TO_RANGE2)));
                line.add(String.valueOf(citationsCountService.countSelfCitations(journal.getJournalId(), CITATING_YEAR1, CITED_YEAR_FROM_RANGE1, CITED_YEAR_TO_RANGE1)));
                line.add(String.valueOf(citationsCountService.countSelfCitations(journal.getJournalId(), CITATING_YEAR2, CITED_YEAR_FROM_RANGE2, CITED_YEAR_TO_RANGE2)));

                write(csvWriter, line);
            }

            csvWriter.close();

            logger.info("Journal stats generated");


        } catch (Exception e) {
            throw new AdminToolException("Error!", e);
        }

    }



    /**
     * Reads the citations CSV after skipping its header row. Column 0 is the citing article id and
     * column 2 the cited article id; column 1 is not read. Example: citing article from 2012 and
     * cited from 2009 is tallied under citing year 2012 and cited year 2009, so it falls in the
     * 2012->[2007,2011] columns. A cited article from 2005 drops the row.
     */
    private CitationCountService createCitationsCountService(File resolvedCitationsFile) throws Exception {
        SimpleCitationCountService result = new SimpleCitationCountService();

        CSVReader reader = new CSVReader(new FileReader(resolvedCitationsFile));
        try {
            // The first row is assumed to be a header and is discarded unread.
            reader.readNext(); // skip header

            int count = 0;
            int validCount = 0;
            String[] line = reader.readNext();
            while (line != null) {
                // A row with fewer than three cells throws ArrayIndexOutOfBoundsException, which
                // aborts the whole run.
                String citatingId = line[0];
                String citedId = line[2];

                Article citatingArticle = getArticle(citatingId);
                // The cited article is looked up only after the citing article passes, saving a
                // repository call for rejected rows.
                if (citatingArticle != null && isValid(publishedYear(citatingArticle))) {
                    Article citedArticle = getArticle(citedId);

                    if (citedArticle != null && isValid(publishedYear(citedArticle))) {
                        result.addCitation(journal(citatingArticle), publishedYear(citatingArticle), journal(citedArticle), publishedYear(citedArticle));
                        validCount++;
                    }
                }

                count++;
                // Progress is logged every 1000 rows, counting rejected rows too.
                if (count % 1000 == 0) { logger.info("Processed "+count+" resolved citations..."); }
                line = reader.readNext();
            }
            logger.info("Analysis of resolved citations finished ("+validCount+"/"+count+" valid citations processed)");
        } finally {
            // The reader is closed even when a lookup or parse fails midway.
            reader.close();
        }

        return result;
    }

    /**
     * Resolves the journal through the article's issue, so the article must have an issue.
     */
    private Journal journal(Article article) {
        return article.getJournalIssue().getJournal();
    }

    /**
     * Inclusive on both ends: 2007 and 2013 pass, 2006 and 2014 fail.
     */
    private boolean isValid(int year) {
        return YEAR_FROM <= year && year <= YEAR_TO;
    }

    /**
     * Maps ObjectNotFoundException to null so the caller can skip the citation. Any other
     * repository exception propagates and aborts the run.
     */
    private Article getArticle(String id) {
        Article result;

        try {
            result = articleRepository.getById(id);
        } catch (ObjectNotFoundException e) {
            // article not found - continue
            result = null;
        }
        return result;
    }

    private int publishedYear(Article article) {
        return article.getJournalIssue().getPublishedYear();
    }

    /**
     * Walks all journals through a Cursor that try-with-resources closes. A journal with no issues
     * only increments the empty counter. A journal whose issues all fall outside the year window
     * is still added, with zero counts. Each in-range issue costs two repository count queries.
     * Progress is logged every 200 journals.
     */
    private Stats calculateStats() {
        Stats result =  new Stats();

        try (Cursor<Journal>  journals = journalRepository.iterateAll()) {
            // iterate journals and calculate number of articles for each publishedYear
            int count = 0;
            for (Journal journal: journals) {
                count++;
                if (count % 200 == 0) {  logger.info("Generated stats for "+count+" journals");}

                List<JournalIssue> issues = issueRepository.findByJournal(journal);

                if (issues.isEmpty()) {
                    result.reportEmptyJournal();
                } else {
                    JournalStats stats = new JournalStats(journal);
                    for (JournalIssue issue: issues) {
                        int year = issue.getPublishedYear();
                        // Same inclusive window as isValid, applied to issue years here.
                        if (year >= YEAR_FROM && YEAR_TO >= year) {
                            int articles = articleRepository.countAllArticles(issue);
                            int articlesWithBibliography = articleRepository.countArticlesWithBibliography(issue);
                            stats.incrementCounts(year, articles, articlesWithBibliography);
                        }
                    }
                    result.addJournalStats(stats);

                }
            }
        }

        return result;
    }



    /**
     * Holds journal stats keyed by journal id and doubles as the ArticleCountService for PWW. The
     * LinkedHashMap keeps insertion order for the CSV rows and is presized to 350000 entries.
     * Adding a second entry with the same id replaces the first but keeps its original position.
     */
    private static final class Stats implements ArticleCountService {
        private int emptyJournals;
        private final Map<String, JournalStats> statsMap = new LinkedHashMap<>(350000);

        public void reportEmptyJournal() {
            emptyJournals++;
        }

        public void addJournalStats(JournalStats journalStats) {
            statsMap.put(journalStats.getJournalId(), journalStats);
        }

        public int getNonEmptyJournalsCount() {
            return statsMap.size();
        }

        public int getEmptyJournalsCount() {
            return emptyJournals;
        }

        /**
         * Totals contain only in-range years, because calculateStats skips other issues before
         * incrementing.
         */
        public int getArticleCount() {
            int result=0;
            for (JournalStats stats: statsMap.values()) {
                result += stats.getTotalArticles();
            }
            return result;
        }

        public int getArticleWithBibliographyCount() {
            int result=0;
            for (JournalStats stats: statsMap.values()) {
                result += stats.getTotalArticlesWithBibliography();
            }
            return result;
        }

        public Collection<JournalStats> getStats() {
            return statsMap.values();
        }

        @Override
        public int countCitableArticles(String journalId, int publishedYearFrom, int publishedYearTo) {
            int result = 0;
            JournalStats stats = statsMap.get(journalId);
            if (stats != null) {
                result = stats.countArticles(publishedYearFrom, publishedYearTo);
            }
            return result;
        }
    }

    /**
     * Copies a journal's identifiers and accumulates counts per year in a TreeMap sorted by year.
     * The running totals are updated together with the year entries, so they always equal the sum
     * of all years.
     */
    private static final class JournalStats {
        private final String journalId;
        private final String pbnId;
        private final String title;
        private final String issn;
        private final String eissn;
        private final SortedMap<Integer, YearStats> years = Maps.newTreeMap();
        private int totalArticles;
        private int totalArticlesWithBibliography;

        public JournalStats(Journal journal) {
            this.journalId = journal.getId();
            this.pbnId = journal.getPbnId();
            this.title = journal.getTitle();
            this.issn = journal.getIssn();
            this.eissn = journal.getEissn();
        }

        /**
         * Sums single-year counts over an inclusive range. When from > to the loop never runs and
         * the result is 0.
         */
        public int countArticles(int publishedYearFrom, int publishedYearTo) {
            int result = 0;
            for (int i = publishedYearFrom; i <= publishedYearTo; i++) {
                result += countArticles(i);
            }
            return result;
        }

        public int countArticles(int year) {
            YearStats yearStats = years.get(year);
            return yearStats == null ? 0 : yearStats.articles;
        }

        public int countArticlesWithBibliography(int year) {
            YearStats yearStats = years.get(year);
            return yearStats == null ? 0 : yearStats.articlesWithBibliography;
        }



        /**
         * Several issues of one year accumulate. Example: 2010 issues with 5 and 3 articles leave
         * year 2010 at 8 and raise totalArticles by 8.
         */
        public void incrementCounts(int year, int articles, int articlesWithBibliography) {
            getYearStats(year).incrementCounts(articles, articlesWithBibliography);
            totalArticles += articles;
            totalArticlesWithBibliography += articlesWithBibliography;
        }

        /**
         * Creates the year entry on first use, so only years that received counts appear in the
         * map.
         */
        private YearStats getYearStats(int year) {
            YearStats result = years.get(year);
            if (result == null) {
                result = new YearStats(year);
                years.put(year, result);
            }
            return result;
        }

        public String getJournalId() {
            return journalId;
        }

        public String getPbnId() {
            return pbnId;
        }

        public String getTitle() {
            return title;
        }

        public String getIssn() {
            return issn;
        }

        public String getEissn() {
            return eissn;
        }

        public int getTotalArticles() {
            return totalArticles;
        }

        public int getTotalArticlesWithBibliography() {
            return totalArticlesWithBibliography;
        }

        /**
         * Lists years ascending as "year:articles/withBibliography" separated by spaces. For
         * example, years 2010 and 2011 give "2010:8/2 2011:4/0". Trimming removes the leading
         * space, and a journal with no years yields an empty string.
         */
        public String yearStatsAsString() {
            StringBuilder buf = new StringBuilder();
            for (YearStats yearStats: years.values()) {
                buf.append(" ").append(yearStats.getYear()).append(":").append(yearStats.getArticles()).append("/").append(yearStats.getArticlesWithBibliography());
            }
            return buf.toString().trim();
        }
    }

    /**
     * Mutable accumulator for one journal-year, updated only through incrementCounts.
     */
    private static final class YearStats {
        private final int year;
        private int articles;
        private int articlesWithBibliography;



        public YearStats(int year) {
            this.year = year;
        }

        public void incrementCounts(int articles, int articlesWithBibliography) {
            this.articles+=articles;
            this.articlesWithBibliography+=articlesWithBibliography;
        }

        public int getYear() {
            return year;
        }

        public int getArticles() {
            return articles;
        }

        public int getArticlesWithBibliography() {
            return articlesWithBibliography;
        }
    }

    /**
     * Counts citations for one citing year, keyed by the cited article's published year.
     */
    private static final class JournalCitationsPerCitatingYear {
        private final int citatingYear;
        private final Map<Integer, Integer> citedYearCounts = Maps.newHashMap();

        public JournalCitationsPerCitatingYear(int citatingYear) {
            this.citatingYear = citatingYear;
        }

        /**
         * Missing years start at 0, so the first citation stores 1.
         */
        public void addCitation(int citedYear) {
            int count = getCount(citedYear);
            citedYearCounts.put(citedYear, count+1);

        }

        public int getCount(int citedYear) {
            Integer result = citedYearCounts.get(citedYear);
            return result == null ? 0 : result;
        }

        /**
         * Total over every cited year recorded for this citing year.
         */
        public int getCount() {
            int result = 0;
            for (Integer count: citedYearCounts.values()) {
                result += count;
            }
            return result;
        }

        /**
         * Inclusive cited-year range. If from is greater than to, Preconditions throws
         * IllegalArgumentException rather than returning 0.
         */
        public int getCount(int citedYearFrom, int citedYearTo) {
            Preconditions.checkArgument(citedYearFrom <= citedYearTo);
            int result = 0;
            for (int i = citedYearFrom; i <= citedYearTo; i++) {
                result += getCount(i);
            }
            return result;
        }
    }

    /**
     * For one journal, maps each citing year to its per-cited-year counts. A citing year never
     * recorded yields 0 in both count methods.
     */
    private static final class JournalCitationsStats {
        private final Map<Integer, JournalCitationsPerCitatingYear> citatingYearStats = Maps.newHashMap();
        private final String journalId;

        public JournalCitationsStats(String journalId) {
            this.journalId = journalId;
        }

        public void addCitation(int citatingYear, int citedYear) {
            getCitations(citatingYear).addCitation(citedYear);
        }

        public int countCitations(int citatingYear, int citedYearFrom, int citedYearTo) {
            JournalCitationsPerCitatingYear stats = citatingYearStats.get(citatingYear);
            return stats == null ? 0 : stats.getCount(citedYearFrom, citedYearTo);
        }

        public int countCitations(int citatingYear) {
            int result = 0;
            JournalCitationsPerCitatingYear yearStats = citatingYearStats.get(citatingYear);
            if (yearStats != null) {
                result = yearStats.getCount();
            }
            return result;
        }

        /**
         * Creates the citing-year bucket lazily on the first citation for that year.
         */
        private JournalCitationsPerCitatingYear getCitations(int citatingYear) {
            JournalCitationsPerCitatingYear result = citatingYearStats.get(citatingYear);
            if (result == null) {
                result = new JournalCitationsPerCitatingYear(citatingYear);
                citatingYearStats.put(citatingYear, result);
            }
            return result;
        }
    }

    /**
     * Keeps three independent tallies keyed by journal id. Incoming is keyed by the cited journal,
     * outgoing by the citing journal, and self by the journal when both ids match. An unknown
     * journal id gives 0 in every query.
     */
    private static final class SimpleCitationCountService implements CitationCountService {
        private final Map<String, JournalCitationsStats> journalIdToStatsMap = Maps.newHashMap();
        private final Map<String, JournalCitationsStats> outgoingJournalIdToStatsMap = Maps.newHashMap();
        private final Map<String, JournalCitationsStats> selfJournalIdToStatsMap = Maps.newHashMap();

        @Override
        public int countCitations(String citedJournalId, int citatingYear, int citedYearFrom, int citedYearTo) {
            JournalCitationsStats stats = journalIdToStatsMap.get(citedJournalId);
            return stats == null ? 0: stats.countCitations(citatingYear, citedYearFrom, citedYearTo);
        }

        @Override
        public int countOutgoingCitations(String citatingJournalId, int citatingYear, int citedYearFrom, int citedYearTo) {
            JournalCitationsStats stats = outgoingJournalIdToStatsMap.get(citatingJournalId);
            return stats == null ? 0: stats.countCitations(citatingYear, citedYearFrom, citedYearTo);
        }

        @Override
        public int countSelfCitations(String journalId, int citatingYear, int citedYearFrom, int citedYearTo) {
            JournalCitationsStats stats = selfJournalIdToStatsMap.get(journalId);
            return stats == null ? 0: stats.countCitations(citatingYear, citedYearFrom, citedYearTo);
        }

        @Override
        public int countAllCitations(int citatingYear) {
            int result = 0;
            for (JournalCitationsStats stats: journalIdToStatsMap.values()) {
                result += stats.countCitations(citatingYear);
            }
            return result;
        }

        /**
         * Every accepted citation goes into both incoming and outgoing, and also into self when
         * the journal ids match. Example: journal A citing its own article adds 1 to A's incoming,
         * outgoing and self counts.
         */
        public void addCitation(Journal citatingJournal, int citatingYear, Journal citedJournal, int citedYear) {
            getJournalStats(citedJournal.getId()).addCitation(citatingYear, citedYear);
            getOutgoingCitationsJournalStats(citatingJournal.getId()).addCitation(citatingYear, citedYear);

            if (isSelfCitation(citatingJournal, citedJournal)) {
                getSelfCitationsJournalStats(citedJournal.getId()).addCitation(citatingYear, citedYear);
            }
        }


        private boolean isSelfCitation(Journal citatingJournal, Journal citedJournal) {
            // Journals are compared by id equality, not by object identity.
            return citedJournal.getId().equals(citatingJournal.getId());
        }

        private JournalCitationsStats getJournalStats(String journalId) {
            return getJournalStats(journalId, journalIdToStatsMap);
        }

        private JournalCitationsStats getOutgoingCitationsJournalStats(String journalId) {
            return getJournalStats(journalId, outgoingJournalIdToStatsMap);
        }

        private JournalCitationsStats getSelfCitationsJournalStats(String journalId) {
            return getJournalStats(journalId, selfJournalIdToStatsMap);
        }

        /**
         * Looks up the journal's stats in the given map and creates an empty entry when absent, so
         * callers can add without checking.
         */
        private JournalCitationsStats getJournalStats(String journalId, Map<String, JournalCitationsStats> map) {
            JournalCitationsStats result = map.get(journalId);
            if (result == null) {
                result = new JournalCitationsStats(journalId);
                map.put(journalId, result);
            }
            return result;
        }
    }

    /**
     * A single string becomes a one-cell CSV row.
     */
    private void write(CSVWriter writer, String... line) {
        writer.writeNext(line);
    }

    /**
     * Converts the list to an array because CSVWriter.writeNext takes String[].
     */
    private void write(CSVWriter writer, List<String> line) {
        writer.writeNext(line.toArray(new String[line.size()]));
    }
}
