/*
 * Base for admin tools that take one string argument, which subclasses handle in execute(String)
 * and describe in getArgDesc.
 */
package pl.edu.sybeto.pci.web.admin.console.api;

public abstract class AbstractAdminToolWithArg extends AbstractAdminTool {

    public abstract void execute(String arg) throws AdminToolException;

    /**
     * Final and always throwing, so no subclass can bring back the no-argument form.
     */
    @Override
    public final void execute() throws AdminToolException {
        throw new AdminToolException("Don't call it");
    }

    @Override
    public abstract String getArgDesc();
}
