/*
 * Holds back a periodic job until the Spring context has started. Each context refresh sets a
 * flag, and runScheduledJob passes control to the subclass hook only once that flag is set; before
 * that it logs and skips the run.
 */
package pl.edu.sybeto.pci.services.scheduled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public abstract class AbstractScheduledService implements ApplicationListener<ContextRefreshedEvent> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private boolean contextInitialized = false;
    
    
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        this.contextInitialized = true;
    }
    
    
    /**
     * Calls made before the first ContextRefreshedEvent are dropped, not queued, so this class
     * never retries a skipped run.
     */
    public void runScheduledJob() {
        if (contextInitialized) {
            doRunScheduledJob();    
        } else {
            logger.info("Context not yet initialized - scheduled job will not run");
        }
    }
    
    
    
    protected abstract void doRunScheduledJob();
}
