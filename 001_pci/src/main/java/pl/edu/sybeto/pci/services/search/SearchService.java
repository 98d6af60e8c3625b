package pl.edu.sybeto.pci.services.search;

import java.util.Collection;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.services.search.counters.EntityCount;
import pl.edu.sybeto.pci.services.search.counters.TreeCount;
import pl.edu.sybeto.pci.services.search.query.SearchQuery;

/**
 * The *Cached methods can return counts stored before later index or delete calls.
 * evictCache(objectId) drops the stored tree counts of one object, so the next cached call for it
 * recomputes them. Cached total counts have no eviction method here.
 */
public interface SearchService {

    /**
     * Indexes a HierarchicEntity. If the entity was already indexed -- it will
     * overwrite it.
     * 
     * @param dataObject
     */
    void index(HierarchicEntity dataObject);

    /**
     * Indexes a set of HiercarchicEntities. Existing entities will be
     * overwritten.
     * 
     * @param dataObjects
     */
    void indexAll(Collection<? extends HierarchicEntity> dataObjects);

    /**
     * Returns search results.
     * 
     * @param query
     * query
     * @return list of search results wrapped in module's strong objects instead
     * of SynAT objects.
     */
    SearchResults search(SearchQuery query);

    /**
     * Deletes data from index.
     * 
     * @param dataObject
     */
    void delete(HierarchicEntity dataObject);

    /**
     * Delete all docs from index.
     */
    void deleteAll();

    /**
     * Returns counters of hierarchic elements - that is journal issues
     * and articles (draft and no_draft) below the given object.
     * 
     * @param dataObject
     */
    TreeCount getTreeCounts(Entity dataObject);

    /**
     * See {@link SearchService#getTreeCounts(Entity)}.
     */
    TreeCount getTreeCounts(String objectId);

    /**
     * Cached version of {@link SearchService#getTreeCounts(Entity)}.
     */
    TreeCount getTreeCountsCached(Entity dataObject);
    
    /**
     * Cached version of {@link SearchService#getTreeCounts(String)}.
     */
    TreeCount getTreeCountsCached(String objectId);
    
    /**
     * Returns total counters of journals, journal issues and non-draft articles.
     */
    EntityCount getTotalCounts();

    /** Cached version of {@link SearchService#getTotalCounts()}. */
    EntityCount getTotalCountsCached();


    /**
     * Evicts the cached tree counters of an object.
     * 
     * @param objectId
     */
    void evictCache(String objectId);

}
