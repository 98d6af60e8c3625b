package pl.edu.sybeto.pci.common.indexer;

import pl.edu.sybeto.pci.common.store.api.Identifiable;
import pl.edu.sybeto.pci.common.store.api.IndexableRepository;

/**
 * Keeps a Solr index in step with a repository through a dirty flag. rebuildIndex only clears Solr
 * and marks every record dirty; the records reach Solr again on later indexAllDirty calls.
 */
public interface SmartIndexer<E extends Identifiable> {

	/**
	 * Tag used when inserting records into solr in order to delay indexing and optimize
	 * 
	 *
	 */
	public static final String REINDEX_REQUEST_TAG = "INDEX_ME";

	/**
	 * Indexes all dirty records. Returns numer of indexed records.
	 * 
	 * @return number of indexed records, or -1 if indexing is disabled
	 */
	public int indexAllDirty();

	/**
	 * Re-build Solr index.
	 * 
	 * @return number of records marked as dirty
	 */
	public int rebuildIndex();
	
	/**
	 * Sets {@link IndexableRepository} that is used by this indexer
	 * 
	 * @param indexableRepository
	 */
	public void setIndexableRepository(IndexableRepository<E> indexableRepository);	
	
	/**
	 * Sets Solr index connector that is used by this indexer
	 * 
	 * @param solrIndex
	 */
	public void setSolrIndex(SolrIndex<E> solrIndex);
	
	/**
	 * Disables (enables) indexing
	 * 
	 * @param disabled
	 */
	public void setDisabled(boolean disabled);

}
