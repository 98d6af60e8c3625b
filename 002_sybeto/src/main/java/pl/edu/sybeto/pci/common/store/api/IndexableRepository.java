package pl.edu.sybeto.pci.common.store.api;

import java.util.List;

import pl.edu.sybeto.pci.common.store.model.Tag;

/**
 * Repository that tracks which records still need processing by the search engine.
 */
public interface IndexableRepository<E extends Identifiable> {

    /**
     * Fetches the records that needs processing by search engine
     */
    public List<E> findDirtyRecords(int limit);

    public void markAsIndexed(String id);

    public int markAllAsDirty();
    
    public int markDirtyAllWithTags(Tag ...tags);
}
