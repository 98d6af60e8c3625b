/*
 * Exposes SearchService through the SolrIndex interface for hierarchic entities. Each method
 * passes its argument straight to the injected search service, which does the conversion, the
 * cache eviction and the index calls.
 */
package pl.edu.sybeto.pci.services.indexer;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.indexer.SolrIndex;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.services.search.SearchService;

@Service
public class EntitySolrIndex implements SolrIndex<HierarchicEntity> {

	@Autowired
	private SearchService searchService;

	@Override
	public void indexBatch(List<? extends HierarchicEntity> records) {
		searchService.indexAll(records);
	}

	@Override
	public void deleteAll() {
		searchService.deleteAll();
	}
	
	@Override
	public void delete(HierarchicEntity e) {
		// SearchService.delete also evicts the cached tree counts of the entity's ancestors before
		// it removes the document.
		searchService.delete(e);
	}

}
