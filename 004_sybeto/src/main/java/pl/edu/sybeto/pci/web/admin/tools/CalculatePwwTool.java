/*
 * Computes a PWW value for every journal in the repository for one year and delivers the results
 * as a CSV file. execute first validates the year through getPwwYearFromStringParam, then walks
 * the journal cursor, asks PwwAlgorithm for each journal's value and writes one row per journal
 * after a four-column header. The finished temporary file is handed to setResult. Failures after
 * the year check are wrapped in a generic AdminToolException that keeps the original as its cause.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.services.citations.PwwAlgorithm;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArg;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.DownloadTool;

/**
 * Calculates Polindex PWW value for journals in given year
 *
 */
@Service
@DownloadTool
public class CalculatePwwTool extends AbstractAdminToolWithArg {

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private PwwAlgorithm pwwAlgorithm;

    @Override
    public String getName() {
        return "Calculates journals PWW for given year. Results are presented as CSV file.";
    }

    @Override
    public String getArgDesc() {
        return "year for which PWW should be calculated";
    }

    @Override
    public void execute(String param) throws AdminToolException {
        // Timing starts before the year is parsed, so the logged duration covers the whole run and
        // not only the PWW calculation.
        long start = System.currentTimeMillis();
        int pwwYear = getPwwYearFromStringParam(param);

        try {
            Cursor<Journal> journals = this.journalRepository.iterateAll();
            // Always four decimals: a PWW of 1.23456 is written as 1.2346 and a PWW of 2 as
            // 2.0000.
            NumberFormat format = new DecimalFormat("0.0000");

            // Each run creates a new, uniquely named file in the default temporary directory, so
            // repeated runs do not overwrite each other's output.
            File outputFile = File.createTempFile("pww", ".csv");
            CSVWriter csvWriter = new CSVWriter(new FileWriter(outputFile));
            try {
                write(csvWriter, "Tytu\u0142", "ISSN", "E-ISSN", "PWW");
                for (Journal journal : journals) {
                    BigDecimal pww = this.pwwAlgorithm.countPww(journal.getId(), pwwYear);
                    write(csvWriter, journal.getTitle(), journal.getIssn(), journal.getEissn(), format.format(pww));
                }
            } finally {
                // Closing in finally flushes and releases the file even when a PWW calculation
                // throws part way; in that case the partial file is never passed to setResult.
                csvWriter.close();
            }
            long duration = System.currentTimeMillis() - start;
            logger.info("PWW csv written to '{}' (PWW calculation took {} ms)", outputFile, duration);
            setResult(outputFile);
        } catch (Exception e) {
            throw new AdminToolException("Error!", e);
        }
    }

    private int getPwwYearFromStringParam(String param) {
        int pwwYear;

        try {
            // Surrounding spaces make parsing fail, so ' 2015' is rejected; a null argument also
            // ends up here as a NumberFormatException.
            pwwYear = Integer.valueOf(param);
        } catch (NumberFormatException e) {
            throw new AdminToolException("PWW year must be a number.");
        }

        // Zero and negative years such as '-1' are refused; both checks run before the try in
        // execute, so their messages reach the caller unwrapped.
        if (pwwYear <= 0) {
            throw new AdminToolException("PWW year must be a positive integer.");
        }

        return pwwYear;
    }

    private void write(CSVWriter writer, String... line) {
        writer.writeNext(line);
    }

}
