/*
 * Stores, looks up and deletes files in GridFS, keyed by the GridFS filename field, which holds
 * the caller's id. The user-facing file name travels as FileMetadata in the GridFS metadata. On
 * fetch, the MongoConverter reads that name back, and it is wrapped with the GridFS file in a
 * MongoFSFile.
 */
package pl.edu.sybeto.pci.common.store.file;

import com.mongodb.gridfs.GridFSDBFile;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.gridfs.GridFsOperations;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.FSFile;
import pl.edu.sybeto.pci.common.store.api.FileStore;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;

@Service
public class MongoFileStore implements FileStore {

    @Autowired
    GridFsOperations gridFsTemplate;

    @Autowired
    MongoConverter mongoConverter;
    
    @Override
    public void store(InputStream source, String fileName, String contentType, String id) {
        // Removing any file with this id first means storing twice under one id replaces the
        // earlier file rather than adding a second one.
        delete(id);
        gridFsTemplate.store(source, id, contentType, new FileMetadata(fileName));
    }

    @Override
    public void delete(String fileId) {
        gridFsTemplate.delete(filenameQuery(fileId));
    }

    @Override
    public FSFile getFile(String fileId) throws ObjectNotFoundException {
        GridFSDBFile mongoFile = gridFsTemplate.findOne(filenameQuery(fileId));
        
        // findOne returns null when no file has this filename; that case becomes
        // ObjectNotFoundException.
        if (mongoFile == null) {
            throw new ObjectNotFoundException("File [" + fileId + "] not found");
        }
        
        FileMetadata fileMetadata = mongoConverter.read(FileMetadata.class, mongoFile.getMetaData());
        
        return new MongoFSFile(mongoFile, fileMetadata.getFileName());
    }


    private Query filenameQuery(String filename) {
        return new Query(Criteria.where("filename").is(filename));
    }
}
