package pl.edu.sybeto.pci.common.store.file;

/**
 * Keeps metadata for the file in file storage
 *
 */
public class FileMetadata {
    /**
     * Package-private so MongoFileStore can read the name straight after converting the stored
     * metadata.
     */
    String fileName;
    
    /**
     * Stored as GridFS metadata next to the file content.
     */
    public FileMetadata(String fileName) {
        this.fileName = fileName;
    }
}
