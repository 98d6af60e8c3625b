/*
 * Turns read, process and write errors of an import step into stored events and keeps the import's
 * execution info current. An ImportException supplies its own event, while any other error is
 * logged and becomes IMPORT_INTERNAL_ERROR. The event gets the failing item's details when that
 * item is known, is saved, and is then applied to execution info as a skipped article or a fatal
 * outcome. Execution info is also persisted after every chunk and at step end.
 */
package pl.edu.sybeto.pci.services.importer.batch.listener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.listener.StepListenerSupport;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.event.EventSeverity;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;
import pl.edu.sybeto.pci.repository.event.EventRepository;
import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.event.EventFactory;
import pl.edu.sybeto.pci.services.importer.event.ImportEventEnhancer;
import pl.edu.sybeto.pci.services.importer.exceptions.ImportException;
import pl.edu.sybeto.pci.services.importer.utils.ChunkCache;
import pl.edu.sybeto.pci.services.importer.utils.ExecutionInfoUpdater;

public class ImportStepListener<I extends InboundArticle, O extends InboundArticle> extends StepListenerSupport<I, O>{

	// -- Fields --
	
	private static final Logger logger = LoggerFactory.getLogger(ImportStepListener.class);

	@Autowired
	private EventRepository eventRepository;
	
	@Autowired
	private ImportEventEnhancer eventEnhancer;
	
	@Autowired
	private EventFactory eventFactory;
	
	@Autowired
	private ExecutionInfoUpdater executionInfoUpdater;
	
	@Autowired
	private ChunkCache chunkCache;

	// -- Logic --
	
	@Override
	public void onReadError(Exception e) {
		// Read and write errors have no single item to attach, so the event is saved without item
		// details.
		handleException(e, null);
	}

	@Override
	public void onWriteError(Exception e, List<? extends O> items) {
		handleException(e, null);
	}
	
	@Override
	public void onProcessError(I item, Exception e) {
		handleException(e, item);
	}
	
	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		executionInfoUpdater.persistExecutionInfo();
		// Returning null leaves the step's exit status unchanged.
		return null;
	}
	
	@Override
	public void afterChunk() {
		executionInfoUpdater.persistExecutionInfo();
		// The cache is cleared only after the chunk's info is persisted, so cached data does not
		// carry into the next chunk.
		chunkCache.clear();
	}

	private void handleException(Exception e, I item) {
		if(e instanceof ImportException){
			handleImportException((ImportException) e, item);
		}else{
			handleUnknownException(e, item);
		}
	}

	private void handleImportException(ImportException e, I item) {
		handleEvent(e.getEvent(), item);
	}
	
	private void updateImportExecutionInfo(Event event) {
		EventArticleInfo articleInfo = (EventArticleInfo) event.getParameter(EventParameter.ARTICLE_INFO);
		if(articleInfo != null){
			executionInfoUpdater.articleSkipped(articleInfo);
		}
		// Both updates can apply to one event: a fatal event that carries article info is counted
		// as skipped and is also recorded as fatal.
		if(event.getCode().getSeverity() == EventSeverity.FATAL){
			executionInfoUpdater.setFatalEvent(event);
		}
	}

	private void handleUnknownException(Exception e, I item) {
		logger.error("Unknown import error", e);
		Event event = eventFactory.createEvent(EventCode.IMPORT_INTERNAL_ERROR);
		handleEvent(event, item);
	}

	private void handleEvent(Event event, I item) {
		if(item != null){
			// Enhancement runs before save, so the stored event already holds the item's details.
			eventEnhancer.enhance(event, item);
		}
		eventRepository.save(event);
		updateImportExecutionInfo(event);
	}
	
	
}
