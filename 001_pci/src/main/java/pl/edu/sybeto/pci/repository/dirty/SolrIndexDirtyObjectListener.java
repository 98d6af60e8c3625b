package pl.edu.sybeto.pci.repository.dirty;

import java.util.List;

import pl.edu.sybeto.pci.common.indexer.SolrIndex;
import pl.edu.sybeto.pci.common.store.api.Identifiable;

/**
 * Mirrors dirty objects into a Solr index. Deletions are removed one object at a time, and
 * modifications are indexed as one batch of their current versions. A full reset empties the index
 * so the rebuild can refill it.
 */
public class SolrIndexDirtyObjectListener<E extends Identifiable> implements DirtyObjectListener<E> {

	/**
	 * Set through setSolrIndex, which must happen before any callback runs.
	 */
	private SolrIndex<E> solrIndex;

	@Override
	public void processDeleted(List<? extends E> deleted) {
		for (E object: deleted) {
			solrIndex.delete(object);
		}
	}

	@Override
	public <O extends E> void processModified(List<DirtyObject<O>> chunk) {
		solrIndex.indexBatch(DirtyObjectUtils.transformToObjectList(chunk));
	}

	@Override
	public void resetAll() {
		solrIndex.deleteAll();
	}


	//***********************************************************************************************
	//** SPRING BEANS
	//***********************************************************************************************

	public void setSolrIndex(SolrIndex<E> solrIndex) {
		this.solrIndex = solrIndex;
	}

}
