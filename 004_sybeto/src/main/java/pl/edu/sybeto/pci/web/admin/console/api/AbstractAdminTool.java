/*
 * Holds the shared run state of an admin tool: its status, the text it produced, the last
 * exception and an optional result file. Subclasses supply execute() and getName().
 * AdminToolWorker resets this state before each run, then records COMPLETED or ERROR, and the
 * controller reads it back.
 */
package pl.edu.sybeto.pci.web.admin.console.api;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAdminTool {

    /**
     * getClass() makes each log line carry the concrete tool's class rather than this base class.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    public enum Status {
        IDLE_HAPPY, RUNNING, COMPLETED, ERROR
    };
    
    protected Status status;

    protected Exception lastException;
    protected String lastOutput;
    protected String specialOutput;
    
    /**
     * File a tool may leave for download. It stays null until set and is cleared before every run.
     */
    private File result;

    public AbstractAdminTool() {
        this.status = Status.IDLE_HAPPY;
        lastOutput = "";
    }

    public Status getStatus() {
        return status;
    }
    
    public String getLastOutput() {
        return lastOutput;
    }
    
    public String getSpecialOutput() {
        return specialOutput;
    }

    /**
     * Returns null when nothing failed, otherwise the class name and message, e.g.
     * "java.io.IOException - disk full".
     */
    public String getLastExceptionDesc() {
        if (lastException == null) {
            return null;
        }
        return lastException.getClass().getName()
                + " - " + lastException.getMessage();
    }

    public abstract void execute() throws AdminToolException;
    
    public abstract String getName();
    
    public String getArgDesc() {
        return "--";
    }
    
    
    //============================ SETTERS =================================// 
    
    public void setLastOutput(String lastOutput) {
        this.lastOutput = lastOutput;
    }
    
    protected void resetLastException() {
        this.lastException = null;
    }
    
    public void setLastException(Exception lastException) {
        this.lastException = lastException;
    }
    
    public void setStatus(Status status) {
        this.status = status;
    }
    
    public File getResult() {
        return result;
    }

    public void setResult(File file){
    	this.result = file;
    }
    
	
}
