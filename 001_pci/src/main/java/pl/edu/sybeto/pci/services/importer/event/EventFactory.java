package pl.edu.sybeto.pci.services.importer.event;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;

/**
 * Facade for the {@link Event} creation inside the importer component.
 * 
 * @see ImportEventFactory
 * @see ImportEventEnhancer
 */
public interface EventFactory {
	/**
	 * Returns a new event for the given code; the implementation decides which category and import
	 * identifier the event carries.
	 */
	Event createEvent(EventCode code);
}
