/*
 * Describes a stored file by id, name, length and content type, and gives its content as a stream
 * or copies it into a local file.
 */
package pl.edu.sybeto.pci.common.store.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface FSFile {

    String getFileId();

    String getFileName();
    
    InputStream getInputStream();

    void writeToFile(File file) throws IOException;
    
    long getLength();

    String getContentType();

}
