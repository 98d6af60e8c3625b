package pl.edu.sybeto.pci.common.store.api;

import java.io.InputStream;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;

public interface FileStore {

    /**
     * Stores a file in the filesystem, overwriting any already stored file with the same 'fileId'
     */
    void store(InputStream in, String fileId, String fileName, String contentType);

    void delete(String fileId);

    /**
     * Declared to throw ObjectNotFoundException when nothing is stored under fileId.
     */
    FSFile getFile(String fileId) throws ObjectNotFoundException;

}
