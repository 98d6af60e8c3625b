/*
 * Wipes non-user data and then requests a full rebuild from the dirty object processor, but only
 * when the argument is exactly 'DROP'.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.repository.RepositoryCleaner;
import pl.edu.sybeto.pci.repository.dirty.DirtyObjectProcessor;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArg;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.DevelTool;

@Service
@DevelTool
public class DropDataTool extends AbstractAdminToolWithArg {
    
    private static final String DROP_ARG = "DROP";
    
    @Autowired
    private RepositoryCleaner repositoryCleaner;
    
    @Autowired
    private DirtyObjectProcessor<Entity> dirtyObjectProcessor;
    
    @Override
    public String getName() {
        return "Removes all non user data from the system";
    }

    @Override
    public void execute(String arg) throws AdminToolException {
        // The comparison is case-sensitive: 'drop' or a null argument throws without touching any
        // data.
        if (DROP_ARG.equals(arg)) {
            dropData();
        } else {
           throw new AdminToolException("Parameter is not equal to 'DROP' - no action is taken");
        }
    }
    
    private void dropData() {
        // The rebuild request follows the deletion and is not made if deleteNonUserData throws.
        repositoryCleaner.deleteNonUserData();
        dirtyObjectProcessor.requestFullRebuild();
    }
    
    @Override
    public String getArgDesc() {
        return "To avoid unintended removal of data it is necessary to set parameter value to 'DROP'";
    }
    
}
