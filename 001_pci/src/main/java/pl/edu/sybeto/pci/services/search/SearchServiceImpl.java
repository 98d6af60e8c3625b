/*
 * Implements SearchService on top of the SynAT full-text index service. Writes convert entities
 * through GenericEntityToIndexDocConverter and evict the cached tree counts of each ancestor
 * before they change the index. Searches turn a SearchQuery into a FulltextSearchQuery after
 * rewriting title-prefix criteria and adding any requested facet. Count methods run searches
 * limited to one hit and read only the total count. The Cached variants rely on Spring's
 * @Cacheable. evictCache does nothing but log; its @CacheEvict annotation does the eviction, which
 * Spring applies only to calls that pass through the bean proxy.
 */
package pl.edu.sybeto.pci.services.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.services.indexer.GenericEntityToIndexDocConverter;
import pl.edu.sybeto.pci.services.indexer.TitleSearchUtils;
import pl.edu.sybeto.pci.services.search.counters.CounterType;
import pl.edu.sybeto.pci.services.search.counters.EntityCount;
import pl.edu.sybeto.pci.services.search.counters.TreeCount;
import pl.edu.sybeto.pci.services.search.counters.TreeCounter;
import pl.edu.sybeto.pci.services.search.query.ArticleSearchQuery;
import pl.edu.sybeto.pci.services.search.query.ChildCountQuery;
import pl.edu.sybeto.pci.services.search.query.GrandchildCountQuery;
import pl.edu.sybeto.pci.services.search.query.JournalIssueSearchQuery;
import pl.edu.sybeto.pci.services.search.query.JournalSearchQuery;
import pl.edu.sybeto.pci.services.search.query.SearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.abstractimpl.AbstractFieldCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.facet.Facet;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.facet.FacetParameters;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;

public class SearchServiceImpl implements SearchService {

    Logger logger = LoggerFactory.getLogger(SearchServiceImpl.class);
    
    @Autowired
    private GenericEntityToIndexDocConverter converter;
    
    @Autowired
    private FulltextIndexService indexService;
    
    /**
     * Ancestor eviction goes through this bean instead of calling evictCache directly, because a
     * call from inside this class would bypass Spring's cache proxy.
     */
    @Autowired
    private DummyEvictCallback dummyEvictCallback;
    
    @Autowired
    private TitleSearchUtils titleSearchUtils;
    
    @Override
    public TreeCount getTreeCounts(Entity dataObject) {
        return getTreeCounts(dataObject.getId());
    }
        
    @Override
	public TreeCount getTreeCounts(String dataObjectId) {
        // There is one counter per CounterType value, and each one costs a separate index search,
        // so adding counter types adds searches to every uncached call.
        Set<TreeCounter> counters = Sets.newHashSet();
        
        for (CounterType cType : CounterType.values()) {
            counters.add(count(cType, dataObjectId));
        }
        
        return new TreeCount(counters);
    }
    
    @Override
    public EntityCount getTotalCounts() {
        logger.debug("getCounts()");
        // The limit is 1 because only getCount, the total number of hits, is used, so almost no
        // documents are fetched.
        int journals = search(new JournalSearchQuery().setLimit(1)).getCount();
        // Only non-draft articles are counted; journals and issues are counted without a draft
        // filter.
        int articles = search(new ArticleSearchQuery().byDraft(false).setLimit(1)).getCount();
        int issues = search(new JournalIssueSearchQuery().setLimit(1)).getCount();
        return new EntityCount(journals, issues, articles);
    }

    /**
     * The method takes no arguments, so "search-total-stats" holds one entry. evictCache does not
     * touch this cache, so indexing does not refresh it.
     */
    @Override
    @Cacheable(value = "search-total-stats")
    public EntityCount getTotalCountsCached() {
        return getTotalCounts();
    }
    
    /**
     * Both overloads share "search-tree-counts" and are keyed by object id. An entry filled by
     * either one serves the other, and evictCache(id) removes it for both.
     */
    @Override
    @Cacheable(value = "search-tree-counts", key = "#dataObject.id")
    public TreeCount getTreeCountsCached(Entity dataObject) {
        return getTreeCounts(dataObject);
    }

    @Override
    @Cacheable(value = "search-tree-counts", key = "#dataObjectId")
	public TreeCount getTreeCountsCached(String dataObjectId) {
        return getTreeCounts(dataObjectId);
    }
        
    /* (non-Javadoc)
     * @see pl.edu.sybeto.pci.services.search.SearchService#evictCache(java.lang.String)
     */
    @Override
    @CacheEvict(value = "search-tree-counts", key = "#objectId")
    public void evictCache(String objectId) {
        // Only logs. The entry keyed by objectId is removed by the @CacheEvict annotation when the
        // call arrives through the proxy.
        logger.debug("evict cache " + objectId);
    }
    
    private TreeCounter count(CounterType cType, String dataObjectId) {
        int count;
        // Grandchild counter types use GrandchildCountQuery and the rest use ChildCountQuery. Both
        // receive the same object id and the counter type's draft flag.
        if (cType.isGrandChild())
            count = search(new GrandchildCountQuery(dataObjectId, cType.isDraft()))
                    .getCount();
        else
            count = search(new ChildCountQuery(dataObjectId, cType.isDraft())).getCount();
        return new TreeCounter(cType, count);
    }
    
    private void evictAncestorsCache(HierarchicEntity dataObject) {
        // Every ancestor's cached counts are evicted, because adding, changing or removing this
        // entity can change the counts below each of them.
        for (Entity ancestor : dataObject.getAncestors()) {
            dummyEvictCallback.callEvictCache(ancestor.getId());
        }
    }

    @Override
    public void index(HierarchicEntity dataObject) {
        // A null argument fails here with IllegalArgumentException, before any conversion or
        // eviction happens.
        Preconditions.checkArgument(dataObject != null);
        FulltextIndexDocument indexDoc = converter.convert(dataObject);
        // Conversion runs first. If it throws, for example NotImplementedException for an entity
        // with three or more ancestors, nothing is evicted or indexed.
        evictAncestorsCache(dataObject);
        indexService.addDocuments(indexDoc);
    }

    @Override
    public void indexAll(Collection<? extends HierarchicEntity> dataObjects) {
        Preconditions.checkArgument(dataObjects != null);
        List<FulltextIndexDocument> indexDocs = Lists.newArrayList();
        for (HierarchicEntity dataObject : dataObjects) {
            // Conversion and eviction happen inside the same loop. A failure partway through
            // aborts the batch before the index call, but the ancestors of earlier entities have
            // already been evicted.
            FulltextIndexDocument indexDoc = converter.convert(dataObject);
            indexDocs.add(indexDoc);
            evictAncestorsCache(dataObject);
        }
        // The whole batch goes to the index in one call. An empty collection produces an empty
        // list.
        indexService.addDocuments(indexDocs);
    }
    
    /**
     * Performs a search on a repository. Returns precisely the same object as
     * in SynAT SearchResults, however with a list of strong objects from this
     * project as results of search.
     */
    @Override
    public SearchResults search(SearchQuery query) {
        // The caller's criterion objects are modified in place, so the SearchQuery passed in
        // carries the rewritten values afterwards.
        preprocessCriteria(query.getCriteria());
        query.addTrueCritIfEmpty();

        FulltextSearchQuery q = new FulltextSearchQuery(query.getFirst(), query
                .getLimit(), null, query.getOrder(), criteriaArray(query.getCriteria()));

        populateFacets(q, query);
        
        logger.info("running fulltextSearchQuery : " + q);
        
        // The untyped result is cast to FulltextSearchResults and wrapped in this module's
        // SearchResults.
        FulltextSearchResults res = (FulltextSearchResults) indexService.performSearch(q);

        return new SearchResults(res);
    }

    
    private void preprocessCriteria(List<SearchCriterion> criteria) {
        if(CollectionUtils.isNotEmpty(criteria)) {
            for(SearchCriterion criterion: criteria) {
                switch (criterion.getType()) {
                case FIELD:
                case PHRASE:
                    // FIELD and PHRASE criteria are both cast to AbstractFieldCriterion; criteria
                    // of every other type pass through unchanged.
                    preprocessFieldCriterion((AbstractFieldCriterion) criterion);
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    private void preprocessFieldCriterion(AbstractFieldCriterion criterion) {
        if(FieldNames.JOURNAL_TITLE_STARTS_WITH.equals(criterion.getField())) {
            // Example: "Acta, Math." becomes "Acta Math " after separator collapsing, then "Acta
            // Math" after trimming, then "ActaqqqqMath", so the value sent is "ActaqqqqMath*". The
            // trailing * makes this a prefix match on the single-term form.
            String singleTerm = titleSearchUtils.convertToSingleTerm(criterion.getValue());
            
            criterion.setValue(singleTerm + "*");
            criterion.setParseFlag(true);
        }
    }
    
    private void populateFacets(FulltextSearchQuery query, SearchQuery sourceQuery) {
        String fieldFacet = sourceQuery.getFacetField();
        // When the facet field is null or empty, no facet is set on the query.
        if (StringUtils.isNotEmpty(fieldFacet)) {
            Facet facet = new Facet();

            // Minimum count 1 leaves out facet values that have no hits in the result set.
            FacetParameters params = new FacetParameters().setMinCount(1);

            facet.addFieldFacet(fieldFacet, params);
            query.setFacet(facet);
        }
    }
    
    @Override
    public void delete(HierarchicEntity dataObject) {
        // Only the ancestors' cached counts are evicted; the entity's own cache entry, if any,
        // stays in place.
        evictAncestorsCache(dataObject);
        indexService.deleteDocuments(new String[]{dataObject.getId()});
    }
    
    @Override
    public void deleteAll() {
    	// Cached counts are not evicted here, so they remain until they are evicted or expire.
    	indexService.deleteAll();
    }

    private SearchCriterion[] criteriaArray(List<SearchCriterion> criteria) {
        // The array is sized to the list, so toArray fills it without allocating a new one.
        return criteria.toArray(new SearchCriterion[criteria.size()]);
    }
                                    	
}
