/*
 * Import context over a local file, labelled "file:" plus the absolute path. The reader is opened
 * lazily, and a missing file or an open failure is turned into ImportException.
 */
package pl.edu.sybeto.common.importer.csv.context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import pl.edu.sybeto.common.importer.csv.ImportException;

public class FileImportContext extends AbstractImportContext {

    private final File file;

    public FileImportContext(File file) {
        super(resource(file));
        this.file = file;
    }

    @Override
    protected Reader createReader() {
        // Checking existence first gives a "not found" ImportException instead of a
        // FileNotFoundException wrapped as a generic failure.
        if (!file.exists()) {
            throw new ImportException("Import failed: " + getResource() + " not found");
        }

        Reader reader;
        try {
            // FileReader decodes with the platform default charset; the BufferedReader only adds
            // buffering.
            reader = new FileReader(file.getAbsoluteFile());
            reader = new BufferedReader(reader);
        } catch (IOException e) {
            throw new ImportException("Import from " + getResource() + " failed", e);
        }
        return reader;
    }

    private static String resource(File file) {
        return "file:" + file.getAbsolutePath();
    }
}
