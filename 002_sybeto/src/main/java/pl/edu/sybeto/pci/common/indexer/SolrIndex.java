package pl.edu.sybeto.pci.common.indexer;

import java.util.List;

/**
 * Abstracts SOLR server (or it's collection).
 * 
 *
 * @param <E> entity type
 */
public interface SolrIndex<E> {
	/**
	 * Indexes (inserts or updates) records given. This operation has REPLACE semantics. 
	 * 
	 * @param records
	 */
	public void indexBatch(List<? extends E> records);

	/**
	 * Truncates this index (deletes all records)
	 */
	public void deleteAll();

	/**
	 * Deletes given record
	 * 
	 * @param record
	 */
	public void delete(E record);
}
