package pl.edu.sybeto.pci.common.store.file;

/**
 * Keeps metadata for the file in file storage
 *
 */
public class FileMetadata {
    /**
     * MongoFileStore reads the name back after converting the stored metadata.
     */
    String fileName;
    
    /**
     * Stored as GridFS metadata next to the file content.
     */
    public FileMetadata(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
