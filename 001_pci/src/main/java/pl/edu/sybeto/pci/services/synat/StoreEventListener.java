/*
 * Receives batches of store events. Each RecordEditedEvent is logged and its record id gathered
 * into a set, so an id edited several times in one batch appears once. Every other event type is
 * logged as a warning and skipped. The index service and the store are supplied through setters.
 */
package pl.edu.sybeto.pci.services.synat;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pci.common.store.api.Store;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.store.events.RecordEditedEvent;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.events.BatchEventHandler;
import pl.edu.sybeto.synat.events.Event;

/**
 * Subscriber for the synat store events.
 * 
 */
@Deprecated
public class StoreEventListener implements BatchEventHandler {
	private FulltextIndexService indexService;
	private Store textFileStore;

	Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public void handleBatchEvent(List<Event> events) {
		logger.info("Received {} events", events.size());
		
		Set<RecordId> records = Sets.newHashSet();
		for (Event event : events) {
			// The check is by type, so subclasses of RecordEditedEvent are gathered too.
			if (event instanceof RecordEditedEvent) {
				RecordEditedEvent recordEditedEvent = (RecordEditedEvent) event;
				logger.info("Event {}", recordEditedEvent);
				records.add(recordEditedEvent.getRecordId());
			} else {
				logger.warn("Event {} is not instance of RecordEditedEvent, will be ignored.", event);
			}
		}
	}

	public void setIndexService(FulltextIndexService indexService) {
		this.indexService = indexService;
	}

	public void setTextFileStore(Store textFileStore) {
		this.textFileStore = textFileStore;
	}

	
}
