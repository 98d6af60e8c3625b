package pl.edu.sybeto.pci.common.indexer;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pci.common.store.api.Identifiable;
import pl.edu.sybeto.pci.common.store.api.IndexableRepository;

/**
 * Implementation of {@link SmartIndexer}
 * 
 *
 * @param <E> Type of indexable entity.
 */

public class SmartIndexerImpl<E extends Identifiable> implements SmartIndexer<E> {

	Logger logger = LoggerFactory.getLogger(SmartIndexerImpl.class);

	private int solrBatchSize = 100;

	private IndexableRepository<E> indexableRepository;
	private SolrIndex<E> solrIndex;
	private boolean disabled;

	/**
	 * Find dirty records and inserts all of them into Solr (in batches)
	 */
	@Override
	public int indexAllDirty() {
		// -1 is kept apart from 0, which means nothing was dirty.
		if (disabled)
			return -1;
		Date start = new Date();
		Date batchStart = new Date();
		int batchNo = 0;

		int indexed = 0;
		List<E> dirtyList = null;

		// Each pass asks the repository for dirty records again. The loop ends only when that
		// batch is empty, so it depends on markAsIndexed clearing the flag.
		while ((dirtyList = indexableRepository.findDirtyRecords(solrBatchSize)).size() > 0) {

			// 1. put dirty list into solr
			solrIndex.indexBatch(dirtyList);

			// 2. marked records as indexed (clear 'dirty' flag)
			for (E record : dirtyList) {
				// Flags are cleared only after indexBatch returns. If it throws, the batch stays
				// dirty and is sent again on the next run, which REPLACE semantics allow.
				indexableRepository.markAsIndexed(record.getId());
			}

			indexed += dirtyList.size();
			Date batchStop = new Date();
			logger.info("indexAllDirty(" + (batchNo++) + "): " + dirtyList.size() + " record(s) indexed in " + (batchStop.getTime() - batchStart.getTime()) + " millis");

			batchStart = new Date();
		}

		Date stop = new Date();

		// With the default batch size of 100, a run that indexes 100 records or fewer writes no
		// summary line.
		if (indexed > solrBatchSize) // condition to avoid writing too many empty lines to logger (when running on timer)
			logger.info("done indexAllDirty(): " + indexed + " record(s) indexed in " + (stop.getTime() - start.getTime()) + " millis");

		return indexed;
	}

	@Override
	public int rebuildIndex() {
		logger.info("start rebuildIndex()");

		logger.info(".. clearing Solr index ...");
		// Solr is cleared before marking, so until the indexer runs again searches see a partial
		// or empty index.
		solrIndex.deleteAll();

		logger.info(".. marking all repository records as dirty ...");
		int updated = indexableRepository.markAllAsDirty();
		logger.info(".." + updated + " records updated");
		logger.info("wait for indexer.");
		return updated;
	}

	@Override
	public void setIndexableRepository(IndexableRepository<E> indexableRepository) {
		this.indexableRepository = indexableRepository;
	}

	@Override
	public void setSolrIndex(SolrIndex<E> solrIndex) {
		this.solrIndex = solrIndex;
	}

	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setSolrBatchSize(int solrBatchSize) {
		this.solrBatchSize = solrBatchSize;
	}
}
