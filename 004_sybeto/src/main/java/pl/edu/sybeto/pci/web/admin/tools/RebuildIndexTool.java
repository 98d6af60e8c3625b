package pl.edu.sybeto.pci.web.admin.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.dirty.DirtyObjectProcessor;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.CoreTool;

/**
 * Annotated CoreTool, so the console lists it under core tools instead of other tools.
 */
@Service
@CoreTool
public class RebuildIndexTool extends AbstractAdminTool {

    @Autowired
    private DirtyObjectProcessor<Entity> dirtyObjectProcessor;

    @Override
    public String getName() {
        return "rebuilds Solr index from scratch";
    }

    /**
     * Indexing is not disabled around this call: the next run of the dirty object processor empties
     * the index and fills it again from the journal, issue and article stores.
     */
    @Override
    public void execute() {
        dirtyObjectProcessor.requestFullRebuild();
    }

}
