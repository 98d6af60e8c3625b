/*
 * Holds parsed inbound articles for lookup by source identifier and resolved journal identifier.
 */
package pl.edu.sybeto.pci.services.importer.utils;

import pl.edu.sybeto.pci.services.importer.pciformat.PciInboundArticle;

public interface ChunkCache {

    void addItem(PciInboundArticle item);

    void clear();

    PciInboundArticle getBySourceIdJournalId(String sourceId, String journalId);
}
