/*
 * Adapts a GridFS file to the FSFile interface, handing content, length, content type and writing
 * to disk to the GridFS file. The display name is held apart because MongoFileStore puts the
 * caller's id in the GridFS filename and keeps the user-facing name in metadata.
 */
package pl.edu.sybeto.pci.common.store.file;

import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.edu.sybeto.pci.common.store.api.FSFile;

public class MongoFSFile implements FSFile {

    private final GridFSDBFile mongoFile;
    private final String fileName;

    public MongoFSFile(GridFSDBFile mongoFile, String fileName) {
        this.mongoFile = mongoFile;
        this.fileName = fileName;
    }

    @Override
    public String getFileId() {
        // The GridFS filename is the id passed to MongoFileStore.store, so it serves as the file
        // id here.
        return mongoFile.getFilename();
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public InputStream getInputStream() {
        return mongoFile.getInputStream();
    }

    @Override
    public void writeToFile(File outputFile) throws IOException {
        mongoFile.writeTo(outputFile);
    }

    @Override
    public long getLength() {
        return mongoFile.getLength();
    }

    @Override
    public String getContentType() {
        return mongoFile.getContentType();
    }
}
