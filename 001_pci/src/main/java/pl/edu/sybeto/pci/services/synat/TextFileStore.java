package pl.edu.sybeto.pci.services.synat;

import java.util.List;
import java.util.Set;

import pl.edu.sybeto.pci.common.store.model.SimpleTag;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;

/**
 * The service for storing, accessing and searching text records.
 */
@Deprecated
public interface TextFileStore {

	/**
	 * Every record saved through TextFileStoreImpl.saveOrUpdate carries this tag, whether or not
	 * the caller passed it. Lookups by this tag with findByTag or getOneByTag therefore match
	 * every record written that way.
	 */
	public static final Tag INDEX_ME_TAG = new SimpleTag("INDEX_ME");
	
	/**
	 * Fetches the record of given uid from the inner store.
	 * @param recordUid uid of tha record
	 * @return the record or <code>null</code> if there is no such record
	 */
	SimpleTextRecord fetchRecord(String recordUid);
	
	/**
	 * Fetches the record for given RecordId from the inner store.
	 * @param recordId uid + version of tha record
	 * @return the record or <code>null</code> if there is no such record
	 */
	SimpleTextRecord fetchRecord(RecordId recordId);
	
	/**
	 * Fetch the history of record of given uid.
	 * @param recordUid uid of the record
	 * @param limit maximum number of entries
	 * @return list of records
	 */
	List<SimpleTextRecord> fetchRecordHistory(String recordUid, int limit);
	
	/**
	 * Saves or updates record with given uid and parameters
	 * @param recordUid
	 * @param data
	 * @param properties
	 * @return the saved record
	 */
	SimpleTextRecord saveOrUpdate(String recordUid, String data, Set<Tag> properties);

	/**
	 * Finds the records with given property.
	 * @param property
	 * @param limit limit of the returned items
	 * @return
	 */
	List<SimpleTextRecord> findByTag(Tag property, int limit);

	/**
	 * Finds the records which are matching conditions.
	 * @param conditions
	 * @param limit limit of the returned items
	 * @return
	 */
	List<SimpleTextRecord> findByConditions (RecordConditions conditions, int limit);

	
	/**
	 * Gets single record with given tag. Exactly one (not neither nor many)
	 * is allowed.
	 * @param property the property
	 * @return the single record with given property
	 * @throws ObjectNotFoundException no records or many records with the given property
	 */
	SimpleTextRecord getOneByTag(Tag property);
	

}
