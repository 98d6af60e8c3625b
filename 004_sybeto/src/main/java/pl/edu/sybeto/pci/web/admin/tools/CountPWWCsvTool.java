/*
 * Computes PWW for every journal for one year and then, depending on the mode option, either
 * stores each value on its journal in the repository or writes a CSV file to a directory on the
 * server. execute turns the first parameter into Unix-style arguments and parses them against the
 * options from defineOptions. It then validates the year and dispatches on the mode to
 * executePwwFileOutput or executePwwDatabaseOutput, both of which consume the same journal cursor.
 * Exceptions raised inside the dispatch reach the caller wrapped in a generic AdminToolException,
 * and this includes the one from throwArgsError for an unknown mode.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.services.citations.PwwAlgorithm;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithUnixArgs;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;

@Service
public class CountPWWCsvTool extends AbstractAdminToolWithUnixArgs {
    
    /**
     * The file name is fixed, so every file-mode run into the same directory replaces the previous
     * CSV.
     */
    public static final String OUTPUT_FILENAME = "polindex-pww.csv";
    public static final String DEFAULT_OUTPUT_DIR = "/tmp";
    public static final String MODE_OPTION_FILE = "file" ;
    public static final String MODE_OPTION_DATABASE = "database" ;
    
    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private PwwAlgorithm pwwAlgorithm;

    @Override
    public String getName() {
        return "Calculates journals PWW for given year. May write results to database or CSV file on server.";
    }

    @Override
    public String getArgDesc() {
        return "-y pwwYear -m outputMode ('database' or 'file')  [-d outputDir] (default value: '/tmp')";
    }

    
    @Override
    protected void throwArgsError() {
        throw new AdminToolException("Task should be run with parameters: "
                + "-y pwwYear -m [database|file] [-d outputDir]");
    }

    
    @Override
    public void execute(String[] params) throws AdminToolException {
        String[] unixArgs = getUnixArgsFromFirstParam(params);
        
        Options options = defineOptions();
        CommandLine cmd = parseCommandLine(unixArgs, options);

        String pwwYearParam = cmd.getOptionValue("y");
        String mode = cmd.getOptionValue("m");
        // Without -d the file goes to /tmp: '-y 2014 -m file' writes /tmp/polindex-pww.csv.
        String outputDir = cmd.hasOption("d") ? cmd.getOptionValue("d") : DEFAULT_OUTPUT_DIR;
        
        // Validated before the try, so a bad year surfaces with its own message rather than
        // wrapped in 'Error!'.
        int pwwYear = getPwwYearFromStringParam(pwwYearParam);

        try {
            Cursor<Journal> journals = this.journalRepository.iterateAll();
            
            // Mode matching is case-sensitive, so 'File' or 'DB' falls to the default branch.
            switch (mode) {
                case MODE_OPTION_FILE:
                    executePwwFileOutput(outputDir, pwwYear, journals);
                    break;
                case MODE_OPTION_DATABASE:
                    executePwwDatabaseOutput(pwwYear, journals);
                    break;
                default:
                    throwArgsError();
                    break;
            }
        } catch (Exception e) {
            throw new AdminToolException("Error!", e);
        }
    }

    private void executePwwDatabaseOutput(int pwwYear, Cursor<Journal> journals) {
        for (Journal journal : journals) {
            // Each journal is saved as soon as its value is computed, so a failure part way leaves
            // the earlier journals updated and the later ones untouched.
            journal.setPwwValue(pwwYear, this.pwwAlgorithm.countPww(journal.getId(), pwwYear));
            this.journalRepository.save(journal);    
        }
        logger.info("PWW values written to database.");
    }

    private void executePwwFileOutput(String outputDir, int pwwYear, Cursor<Journal> journals) throws IOException {
        NumberFormat format = new DecimalFormat("0.0000");

        // FileWriter truncates any existing file at this path instead of appending to it.
        File outputFile = new File(outputDir, OUTPUT_FILENAME);
        CSVWriter csvWriter = new CSVWriter(new FileWriter(outputFile));
        try {
            List<String> header = Lists.newArrayList("Tytu\u0142", "ISSN", "E-ISSN", "PWW");
            write(csvWriter, header);
            for (Journal journal : journals) {
                BigDecimal pww = this.pwwAlgorithm.countPww(journal.getId(), pwwYear);
                List<String> line = Arrays.asList(journal.getTitle(), journal.getIssn(), journal.getEissn(), format.format(pww));
                write(csvWriter, line);
            }
        } finally {
            // Closed in finally so buffered rows are flushed and the handle is released even if a
            // PWW calculation throws.
            csvWriter.close();
        }
        // The logged path is joined with '/' from the raw arguments rather than taken from the
        // File built above.
        logger.info("PWW csv generated in '{}'", outputDir + "/" + OUTPUT_FILENAME);
    }

    private Options defineOptions() {
        Options options = new Options();
        
        Option yearOption = new Option("y", true, "pww year");
        // Both -y and -m are marked required; only -d is optional.
        yearOption.setRequired(true);
        options.addOption(yearOption);

        Option modeOption = new Option("m", true, "output mode");
        modeOption.setRequired(true);
        options.addOption(modeOption);
        
        options.addOption("d", true, "output directory");        
        return options;
    }
    
    private int getPwwYearFromStringParam(String param) {
        int pwwYear;
        try {
            pwwYear = Integer.valueOf(param);
        } catch (NumberFormatException e) {
            throw new AdminToolException("PWW must be a number.");
        }
        if (pwwYear <= 0) {
            throw new AdminToolException("PWW must be a positive integer.");
        }
        return pwwYear;
    }

    private void write(CSVWriter writer, List<String> line) {
        // Copies the list into an array of exactly its size, because writeNext takes a String[].
        writer.writeNext(line.toArray(new String[line.size()]));
    }

}
