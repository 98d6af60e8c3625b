/*
 * Empties MongoDB data. clearMongo removes every document from the two configured collections,
 * their "_hist" counterparts and four fixed collections, then deletes all GridFS files, while
 * deleteAll empties the collection mapped to one class. The fields are filled by Spring injection,
 * so both methods need a container-managed instance.
 */
package pl.edu.sybeto.pci.common.store.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.gridfs.GridFsOperations;

public class TheCleaner {
	
	@Value("${pci.mongodb.documents_db_collection_name}")
	private String mainCollectionName;
	
	@Value("${pci.mongodb.user_catalog_db_collection_name}")
	private String usersCollectionName;
	
	@Autowired
	private MongoTemplate mongoTemplate;
	
	@Autowired
	private GridFsOperations gridFsTemplate;

	
	public void clearMongo() {
		// An empty Query matches every document, so each call empties the collection but does not
		// drop it.
		mongoTemplate.remove(new Query(), mainCollectionName);
		// The history collection name is the configured name plus "_hist", so a name "x" gives
		// "x_hist".
		mongoTemplate.remove(new Query(), mainCollectionName + "_hist");
		
		mongoTemplate.remove(new Query(), usersCollectionName);
		mongoTemplate.remove(new Query(), usersCollectionName + "_hist");
		
		mongoTemplate.remove(new Query(), "batchJobs");
		mongoTemplate.remove(new Query(), "events");
        mongoTemplate.remove(new Query(), "eventRecord");
        mongoTemplate.remove(new Query(), "confirmationRequestRecord");
		// also remove all stored files
		gridFsTemplate.delete(new Query());
		
	}
	
	/**
	 * MongoTemplate resolves the collection name from the class's mapping.
	 */
	public void deleteAll(Class<?> recordClass) {
		mongoTemplate.remove(new Query(), recordClass);
	}

}
