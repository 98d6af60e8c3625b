package pl.edu.sybeto.pci.services.search;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * It is only used for calling a cached evict method under spring.
 */
public class DummyEvictCallback {

    @Autowired
    private SearchService searchService;

    /**
     * Going through the injected bean rather than calling directly lets the cache-evict annotation
     * take effect.
     */
    void callEvictCache(String objectId) {
        searchService.evictCache(objectId);
    }
}
