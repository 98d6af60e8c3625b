/*
 * Reads a CSV source one row at a time, or in batches of at most bufferSize rows, and counts the
 * data rows handed out. The File constructor consumes the first row as the header. The CSVReader
 * constructor reads nothing ahead, so getHeader returns null unless the caller already took the
 * header off the supplied reader. Callers repeat readNextLines until it returns an empty list,
 * then call close.
 */
package pl.edu.sybeto.common.importer.csv;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BufferedCSVReader {
    
    Logger logger = LoggerFactory.getLogger(BufferedCSVReader.class);
    
    private CSVReader reader;
    
    private int bufferSize;
    
    /**
     * Counts only the rows returned by readNextLine and readNextLines; the header read in the File
     * constructor is not included.
     */
    private int linesRead = 0;
    private String[] header;

    /**
     * The header is read here, eagerly, so the first call to readNextLine or readNextLines starts
     * at the first data row.
     */
    public BufferedCSVReader(File inFile, int _bufferSize) {
        CSVReader cReader;
        try {
            cReader = new CSVReader(new FileReader(inFile.getAbsolutePath()));
            header = cReader.readNext();
        } catch (IOException e) {
            throw new RuntimeException("can not initialize CSVReader from file : " + inFile.getAbsolutePath(), e);
        }
        this.reader = cReader;
        this.bufferSize = _bufferSize;
    }

    public BufferedCSVReader(CSVReader csvReader, int _bufferSize) {
        this.reader = csvReader;
        this.bufferSize = _bufferSize;


    }

    public int getLinesRead() {
        return linesRead;
    }

    public String[] getHeader() {
        return header;
    }

    public String[] readNextLine() {
        try {
            String[] nextLine = reader.readNext();
            if (nextLine != null) linesRead++;
            return nextLine;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns up to bufferSize rows, and an empty list once the source is exhausted. For example,
     * with bufferSize 3 and 7 data rows, the calls yield 3, 3, 1 and then 0 rows.
     */
    public List<String[]> readNextLines() {
        
        List<String[]> ret = new ArrayList<String[]>(bufferSize);
        try {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                ret.add(nextLine);
                linesRead++;
                // The check runs after the add, so the size is at least 1 here. A bufferSize of 0
                // never matches and the call reads all remaining rows; a negative bufferSize
                // already fails in the ArrayList constructor.
                if (ret.size() == bufferSize) break;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        logger.info("buffer of size " + ret.size() + " has been read");
        return ret;
    }

    /**
     * A failure while closing is only logged, so close can be called in cleanup code without a try
     * block.
     */
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            logger.error("", e);
        }
    }
   
}
