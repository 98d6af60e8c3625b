package pl.edu.sybeto.pci.web.admin.console.api;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * This class extends {@link AbstractAdminToolWithArgs} by parsing unix-like command line string. You 
 * can define command line options in unix shell like manner in subclasses of this class
 * and parse command line string using {@link #parseCommandLine(String[], Options)} method. This allows to define the options in similar way to unix
 *
 */
public abstract class AbstractAdminToolWithUnixArgs extends AbstractAdminToolWithArgs {

    
    
    /**
     * Expects exactly one parameter holding the whole command line. Any other count goes to
     * throwArgsError.
     */
    public String[] getUnixArgsFromFirstParam(String[] params) {
        expectOneParam(params);
        return getArgsRespectQuoted(params[0]);
    }

    protected abstract void throwArgsError() throws AdminToolException;
    
    
    /**
     * Parse command line using {@link Options} and {@link String} describing command line
     * @param argsString String array defining command line like parameters (ex. passed from controller)
     * @param argsOptions options definition describing command arguments
     * @return parsed command line
     */
    protected CommandLine parseCommandLine(String[] argsString, Options argsOptions) {
        CommandLineParser clParser = new BasicParser();
        
        try {
            return clParser.parse(argsOptions, argsString);
        } catch (ParseException e) {
            // throwArgsError is declared to throw, but the compiler still requires a return on
            // this path.
            throwArgsError();
            return null;
        }
        
    }
    
    /**
     * 
     * Split space separated args respecting quoted values ("aaa bbb ccc")
     *
     */
    private String[] getArgsRespectQuoted(String s){
        // Space is the separator and opencsv's default double quote is the quote char. So `-f "aaa
        // bbb" -x` splits into three tokens: -f, aaa bbb and -x.
        CSVReader csvReader = new CSVReader(new StringReader(s), ' ');
        
        List<String[]> linesSeparated = null;
        try {
            linesSeparated = csvReader.readAll();
        } catch (IOException e) {
           throwArgsError();
        }
        // An empty string gives zero lines, and an embedded line break gives more than one. Both
        // go to throwArgsError; otherwise the single line's tokens are returned.
        expectOneLine(linesSeparated);
        return linesSeparated.get(0);
    }
  

    private void expectOneLine(List<String[]> linesSeparated) {
        if (linesSeparated.size() != 1){
            throwArgsError();
        }
    }
    
    private void expectOneParam(String[] params){
        if (params.length != 1 ) {
            throwArgsError();
        }
    }
}
