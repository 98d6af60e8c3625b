package pl.edu.sybeto.pci.services.importer.processornodes;

import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.repository.event.EventRepository;
import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.event.EventFactory;
import pl.edu.sybeto.pci.services.importer.event.ImportEventEnhancer;
import pl.edu.sybeto.pci.services.importer.exceptions.ImportException;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportExceptionFactory;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportPrecondition;

/**
 * This class is a base for all import operation item processors. It provides necessary infrastructure.
 * <br/>
 * This class translates exceptions thrown by node processors to import exceptions carrying events. It also stores
 * common dependencies of all processor nodes and provides a place for common behavior components.
 *
 * @param <I> input article type
 * @param <O> output article type
 */
public abstract class AbstractImportProcessor<I extends InboundArticle, O extends InboundArticle> implements ItemProcessor<I, O>, BeanNameAware {

    /*
        NOTE -- impl detail
        Bean name is used for event reporting. Scoped beans are registered under a name prefixed with
        "scopedTarget.", so the prefix is stripped to report the plain bean name.
     */

    private static final String SCOPED_TARGET_PREFIX = "scopedTarget.";

    /**
     * Name reported on events as the import node, with a leading "scopedTarget." already removed
     * by setBeanName.
     */
    protected String beanName;

    @Autowired
    protected EventRepository eventRepository;

    @Autowired
    protected EventFactory importEventFactory;

    @Autowired
    protected ImportExceptionFactory exceptionFactory;

    @Autowired
    protected ImportEventEnhancer eventEnhancer;

    @Autowired
    protected ImportPrecondition importPrecondition;

    // article processor implementation

    @Override
    public final O process(I item) throws Exception {
        // process is final, so every node's failure passes through this translation and the job
        // always sees an exception.
        try {
            return doProcess(item);
        }
        catch (ImportException e) {
            /*
                NOTE -- nota bene
                In case of import exceptions, all necessary information is already in the exception event. Our only
                responsibility is to enhance the thrown event with current node name and article info (some exceptions
                are reused between nodes and contexts, so it is necessary to make sure that all parameters are
                properly set, despite being set by somebody else).
             */
            eventEnhancer.enhance(e.getEvent(), item);
            // Set on every pass, so the event names the node that rethrew it last.
            eventEnhancer.setNodeName(e.getEvent(), beanName);
            // Rethrown unchanged, so the original event and stack trace reach the job.
            throw e;
        }
        catch (Exception e) {
            /*
                NOTE
                In case of any other exception, it is the responsibility of this context to create a proper event. In
                any case, an exception must be thrown, so that the job execution detects the failure.
             */
            throw exceptionFactory.forCode(EventCode.PCI_IMPORT_UNEXPECTED_PROCESSOR_ERROR)
                  .withInfoFor(item)
                  .withCause(e)
                  .withParameter(EventParameter.IMPORT_NODE, beanName)
                  .build();
        }
    }

    /**
     * Node logic. It may throw anything: ImportException is enriched and passed on, and any other
     * exception is wrapped as PCI_IMPORT_UNEXPECTED_PROCESSOR_ERROR.
     */
    protected abstract O doProcess(I item) throws Exception;

    /**
     * Only one leading prefix is stripped, e.g. "scopedTarget.assemblyNode" becomes
     * "assemblyNode". Other names are kept as given.
     */
    public void setBeanName(String beanName) {
        this.beanName = beanName.startsWith(SCOPED_TARGET_PREFIX) ?
              beanName.substring(SCOPED_TARGET_PREFIX.length()) :
              beanName;
    }
}
