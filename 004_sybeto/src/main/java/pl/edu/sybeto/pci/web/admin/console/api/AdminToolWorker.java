/*
 * Runs one admin tool on a daemon thread, or on the calling thread through execute(). It first
 * claims the tool by switching its status to RUNNING under the tool's lock, then clears the old
 * output, exception and result. Next it sends the argument string to the tool in the form the
 * tool's type expects. Finally it records COMPLETED, or ERROR together with the exception.
 */
package pl.edu.sybeto.pci.web.admin.console.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool.Status;

/**
 * Thread that runs admin tools
 * 
 *
 */
public class AdminToolWorker extends Thread{
	
	private static final Logger logger = LoggerFactory.getLogger(AdminToolWorker.class);
    
    private final AbstractAdminTool adminTool;
    private final String arg;
    private final SecurityContext securityContext;

    public AdminToolWorker(AbstractAdminTool adminTool, String arg, SecurityContext securityContext) {
        // As a daemon, a running tool does not keep the JVM alive at shutdown.
        this.setDaemon(true);
        this.adminTool = adminTool;
        this.arg = arg;
        this.securityContext = securityContext;
    }

    @Override
    public void run() {
        // Only the separate thread installs the request's security context. Spring Security keeps
        // that context per thread, so a new thread starts without it.
        execute(true);
    }

    public void execute() {
        // Runs on the caller's thread, which already holds its own security context, so that
        // context is neither replaced nor cleared.
        execute(false);
    }
    
    private void execute(boolean manageSecurityContext) {
        // The check and the switch to RUNNING happen under one lock, so two workers cannot both
        // claim the same tool. The exception must be unchecked, since this method declares no
        // throws.
        synchronized (adminTool) {
            if (adminTool.getStatus().equals(Status.RUNNING)) {
                throw new AdminToolException("Tool is already running");
            }
            adminTool.setStatus(Status.RUNNING);
        }
        setName("adminTool-" + getName());
        adminTool.setLastException(null);
        adminTool.setLastOutput("");
        adminTool.setResult(null);
        try {
            long start = System.currentTimeMillis();
            if (manageSecurityContext) {
                SecurityContextHolder.setContext(securityContext);
            }
            logger.info("Start of " + adminTool.getClass().getSimpleName() + " execution...");
            // A single-arg tool gets the whole trimmed string, commas included.
            if (adminTool instanceof AbstractAdminToolWithArg) {
                ((AbstractAdminToolWithArg) adminTool).execute(arg.trim());
            } else if (adminTool instanceof AbstractAdminToolWithArgs) {
                // For a multi-arg tool, " a, b ,c" becomes ["a", "b", "c"].
                String[] toolArgs = arg.split(",");
                for (int i=0; i< toolArgs.length ; i++) {
                    toolArgs[i] = toolArgs[i].trim();
                }
                ((AbstractAdminToolWithArgs) adminTool).execute(toolArgs);
            }else{
                adminTool.execute();
            }
            adminTool.setStatus(Status.COMPLETED);
            long end = System.currentTimeMillis();
            logger.info("Execution of " + adminTool.getClass().getSimpleName() + " finished in " + (end - start) + " ms");
        } catch (Exception e) {
            logger.error("Error occurred during execution of " + adminTool.getClass().getSimpleName(), e);
            adminTool.setStatus(Status.ERROR);
            adminTool.setLastException(e);
        } finally {
            if (manageSecurityContext) {
                SecurityContextHolder.clearContext();
            }
        }
        
    }
}
