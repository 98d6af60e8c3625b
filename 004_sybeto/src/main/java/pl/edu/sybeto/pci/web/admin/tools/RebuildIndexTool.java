package pl.edu.sybeto.pci.web.admin.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.indexer.SmartIndexer;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.CoreTool;

/**
 * Annotated CoreTool, so the console lists it under core tools instead of other tools.
 */
@Service
@CoreTool
public class RebuildIndexTool extends AbstractAdminTool {

    @Autowired
    private SmartIndexer<?> smartIndexer;

    @Override
    public String getName() {
        return "rebuilds Solr index from scratch";
    }

    /**
     * Indexing is not disabled around this call.
     */
    @Override
    public void execute() {
        smartIndexer.rebuildIndex();
    }

}
