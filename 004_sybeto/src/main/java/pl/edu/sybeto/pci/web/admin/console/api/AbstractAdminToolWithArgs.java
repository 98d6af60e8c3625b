/*
 * Base for admin tools that take an array of arguments, which subclasses handle in
 * execute(String[]) and describe in getArgDesc.
 */
package pl.edu.sybeto.pci.web.admin.console.api;

public abstract class AbstractAdminToolWithArgs extends AbstractAdminTool {
    /**
     * implementacja podmiotowego zadania...
     */
    public abstract void execute(String[] args) throws AdminToolException;

    @Override
    public final void execute() throws AdminToolException {
        throw new AdminToolException("don't call it");
    }

    @Override
    public abstract String getArgDesc();
}
