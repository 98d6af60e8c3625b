package pl.edu.sybeto.pci.services.importer.event;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCategory;
import pl.edu.sybeto.pci.domain.model.event.EventCode;

/**
 * Default implementation of the {@link EventFactory}. This implementation
 * adds import identifier (IMPORT_ID) to the newly created event.
 * 
 * @see ImportEventEnhancer
 */
@Component
@Scope("step")
public class ImportEventFactory implements EventFactory {
	/**
	 * Step scope lets this expression resolve against the running job's parameters, so every event
	 * created here carries that job's import id.
	 */
	@Value("#{jobParameters['IMPORT_ID']}")
	private String importId;
	
	
	@Override
	public Event createEvent(EventCode code) {
		return new Event(EventCategory.IMPORT, importId, code);
	}
}
