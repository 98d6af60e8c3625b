/*
 * Imports journals from CSV rows into the journal repository: it inserts new journals, updates
 * changed ones and skips unchanged ones, then logs counts and the stored journals that the source
 * did not list. doImport first collects the PBN IDs of all stored journals and builds a
 * JournalImportAction around that set. It then lets the subclass set the column order through
 * configureImport, and only after that lets the subclass feed rows to the action through
 * runImport. The action matches each row to a stored journal by PBN ID and removes that ID from
 * the set, so the IDs left at the end name journals absent from the incoming data.
 */
package pl.edu.sybeto.pci.admin.imports;

import com.google.common.base.Objects;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Maps;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.importer.csv.CsvImporter;
import pl.edu.sybeto.common.importer.csv.ImportAction;
import pl.edu.sybeto.common.importer.csv.ImportException;
import pl.edu.sybeto.common.importer.csv.ImportResult;
import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.JournalRepository;

public abstract class AbstractJournalImporter {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private JournalRepository journalRepository;

    /**
     * Logical columns of a journal row; their positions within a row are set per source through
     * setColumnOrder.
     */
    public enum Column {
        PBN_ID,
        TITLE,
        ISSN,
        EISSN,
        PUBLISHER_NAME,
    }

    /**
     * Order matters here: configureImport must run before runImport, because until setColumnOrder
     * is called every column lookup fails with an ImportException. The returned result comes from
     * the CsvImporter, while the counts are only logged.
     */
    public ImportResult doImport() {
        Stopwatch stopwatch = new Stopwatch().start();
        CsvImporter csvImporter = new CsvImporter();
        Set<String> pbnIds = findPbnIdsOfAllJournals();
        JournalImportAction action = new JournalImportAction(pbnIds);

        configureImport(action);
        ImportResult result = runImport(action, csvImporter);

        stopwatch.stop();
        logImportResult(action, stopwatch);
        return result;
    }

    protected abstract ImportResult runImport(JournalImportAction action, CsvImporter importer);

    protected abstract void configureImport(JournalImportAction action);

    private void logImportResult(JournalImportAction action, Stopwatch stopwatch) {
        String msg = String.format("Journals import took %s. Journals: %d (new: %d, modified: %d, unmodified: %d)",
                stopwatch.toString(), action.getTotalCount(), action.getNewJournalsCount(),
                action.getModifiedJournalsCount(), action.getUnmodifiedJournalsCount());
        logger.info(msg);

        // IDs left in this set belonged to stored journals but matched no incoming row; they are
        // only reported, not deleted.
        Set<String> missingPbnIds = action.getMissingPbnIds();
        if(!missingPbnIds.isEmpty()) {
            int count = missingPbnIds.size();
            String ids = StringUtils.join(missingPbnIds, ", ");
            logger.warn("{} journals were not re-imported: {}", count, ids);
        }
    }

    private Set<String> findPbnIdsOfAllJournals() {
        Stopwatch stopwatch = new Stopwatch().start();
        Set<String> result = new HashSet<>();

        // The cursor is closed in finally so it is released even if reading a journal fails.
        Cursor<Journal> journals = journalRepository.iterateAll();
        try {
            for (Journal journal : journals) {
                result.add(journal.getPbnId());
            }
        } finally {
            journals.close();
        }

        logger.info("Retrieval of all journals' PBN IDs took {}", stopwatch.stop().toString());
        return result;
    }

    /**
     * Row handler for a single run that holds the counters and the shrinking set of stored PBN
     * IDs. A fresh one is built in each doImport call, so the counters start at zero on every run.
     */
    protected class JournalImportAction implements ImportAction {
        private int newJournalsCount = 0;
        private int modifiedJournalsCount = 0;
        private int unmodifiedJournalsCount = 0;
        private final Set<String> missingPbnIds;
        private final Map<Column, Integer> columnIndexes = Maps.newEnumMap(Column.class);

        /**
         * The set is kept as passed rather than copied, and each matched ID is removed from it as
         * rows arrive.
         */
        JournalImportAction(Set<String> missingPbnIds) {
            this.missingPbnIds = missingPbnIds;
        }

        /**
         * Maps each column to its array position. For example, {PBN_ID, ISSN, EISSN, TITLE,
         * PUBLISHER_NAME} puts TITLE at index 3. Calling it again discards the previous mapping.
         */
        public void setColumnOrder(Column[] columnsOrder) {
            columnIndexes.clear();
            for(int i = 0; i < columnsOrder.length; i++) {
                columnIndexes.put(columnsOrder[i], i);
            }
        }

        @Override
        public void doImport(String[] line) throws ImportException {
            // Rows are matched to stored journals only by PBN ID, read from the configured column.
            Journal journal = journalRepository.findOneByPbnId(pbnId(line));

            boolean saveIncomingJournal = true;

            if (journal == null) {
                newJournalsCount++;
                journal = new Journal();
            } else if (incomingJournalHasNoChanges(journal, line)) {
                unmodifiedJournalsCount++;
                saveIncomingJournal = false;
            } else {
                modifiedJournalsCount++;
            }

            // New and modified journals get all five fields overwritten from the row; an
            // unmodified journal is neither touched nor saved.
            if (saveIncomingJournal) {
                journal.setPbnId(pbnId(line));
                journal.setTitle(title(line));
                journal.setIssn(issn(line));
                journal.setEissn(eissn(line));
                journal.setPublisherName(publisherName(line));

                journalRepository.save(journal);
            }

            // For a new journal the ID was not in the set of stored IDs, so this removal changes
            // nothing.
            missingPbnIds.remove(journal.getPbnId());
        }

        Set<String> getMissingPbnIds() {
            return missingPbnIds;
        }

        int getNewJournalsCount() {
            return newJournalsCount;
        }

        int getModifiedJournalsCount() {
            return modifiedJournalsCount;
        }

        int getUnmodifiedJournalsCount() {
            return unmodifiedJournalsCount;
        }

        int getTotalCount() {
            return newJournalsCount + modifiedJournalsCount + unmodifiedJournalsCount;
        }

        private String pbnId(String[] line) {
            return getColumnValue(line, Column.PBN_ID);
        }

        private String title(String[] line) {
            return getColumnValue(line, Column.TITLE);
        }

        private String issn(String[] line) {
            return getColumnValue(line, Column.ISSN);
        }

        private String eissn(String[] line) {
            return getColumnValue(line, Column.EISSN);
        }

        private String publisherName(String[] line) {
            return getColumnValue(line, Column.PUBLISHER_NAME);
        }

        /**
         * If a column is missing from the configured order, the map returns null and unboxing it
         * fails; a row that is too short fails on the index. Both cases become an ImportException
         * naming the column.
         */
        private String getColumnValue(String[] line, Column column) {
            try {
                return line[columnIndexes.get(column)];
            } catch (Exception e) {
                throw new ImportException("Could not retrieve column value (" + column + ")", e);
            }
        }

        /**
         * The incoming ISSN and E-ISSN are normalized with Journal.normalizeIssn before
         * comparison, while the other fields are compared as read. The && chain stops at the first
         * difference, so only that field gets logged.
         */
        private boolean incomingJournalHasNoChanges(Journal journal, String[] line) {
            return areEqual(journal.getPbnId(), pbnId(line), "PBN ID")
                    && areEqual(journal.getTitle(), title(line), "title")
                    && areEqual(journal.getIssn(), Journal.normalizeIssn(issn(line)), "ISSN")
                    && areEqual(journal.getEissn(), Journal.normalizeIssn(eissn(line)), "E-ISSN")
                    && areEqual(journal.getPublisherName(), publisherName(line), "publisher name");
        }

        private boolean areEqual(String currentValue, String newValue, String field) {
            // Null and the empty string count as equal, so a stored null title against an empty
            // incoming title is not treated as a modification.
            boolean result = Objects.equal(currentValue, newValue) || areEmpty(currentValue, newValue);
            if (!result) {
                logger.info("Journal has modified " + field + ": [" + currentValue + "]/[" + newValue + "]");
            }
            return result;
        }

        private boolean areEmpty(String a, String b) {
            return StringUtils.isEmpty(a) && StringUtils.isEmpty(b);
        }
    }
}
