/*
 * Keeps inbound articles in a hash map keyed by the pair of source id and resolved journal id, so
 * that a later lookup with the same two values finds the article added earlier. Being step scoped,
 * each batch step gets its own map, and clear empties it.
 */
package pl.edu.sybeto.pci.services.importer.utils;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.pciformat.PciInboundArticle;

@Component
@Scope("step")
public class DefaultChunkCache implements ChunkCache {

    /**
     * Keys are two-element lists, and list equality compares element by element, so a freshly
     * built key with equal values matches a stored one. A second article with the same pair
     * replaces the first.
     */
    Map<List<String>, PciInboundArticle> sourceJournalToItemMap = Maps.newHashMap();

    @Override
    public void addItem(PciInboundArticle item) {
        String sourceId = sourceId(item);
        // Articles with a null or empty source id are not stored, so they can never be found.
        if (StringUtils.isNotEmpty(sourceId)) {
            sourceJournalToItemMap.put(sourceIdJournalIdKey(sourceId, item), item);
        }
    }

    @Override
    public PciInboundArticle getBySourceIdJournalId(String sourceId, String journalId) {
        return sourceJournalToItemMap.get(sourceIdJournalIdKey(sourceId, journalId));
    }

    @Override
    public void clear() {
        sourceJournalToItemMap.clear();
    }

    private List<String> sourceIdJournalIdKey(String sourceId, InboundArticle item) {
        // The item's resolved journal must be set; if it is null, this throws.
        return sourceIdJournalIdKey(sourceId, item.getResolvedJournal().getId());
    }

    private List<String> sourceIdJournalIdKey(String sourceId, String journalId) {
        return Arrays.asList(sourceId, journalId);
    }

    private String sourceId(PciInboundArticle item)
    {
        return item.getArticleOXM().getSourceId();
    }
}
