package pl.edu.sybeto.pci.services.importer.exceptions;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;

public class ImportException extends RuntimeException {
	private static final long serialVersionUID = -7496191877004531977L;

	// deprecated fields, should be replaced by event
	private final String[] messageArgs;
	private final EventCode eventCode;

	private Event event;

	/**
	 * New construction based on events
	 *
	 * @param event
	 */
	public ImportException(Event event) {
		// The cast selects the event-based constructor, which sets the final legacy fields to
		// null; the event is then stored here.
		this((Event) null, null);

		this.event = event;
	}

	/**
	 * New construction based on events
	 *
	 * @param event
	 * @param cause
	 */
	public ImportException(Event event, Throwable cause) {
		super(cause);
		this.event = event;
		this.eventCode = null;
		this.messageArgs = null;
	}

	/**
	 * deprecated construction based on arguments
	 *
	 * @param code
	 * @param cause
	 * @param messageArgs
	 */
	@Deprecated
	public ImportException(EventCode code, Exception cause, String... messageArgs) {
		super(cause);
		this.eventCode = code;
		this.messageArgs = messageArgs;
	}

	/**
	 * deprecated construction based on arguments
	 *
	 * @param code
	 * @param messageArgs
	 */
	@Deprecated
	public ImportException(EventCode code, String... messageArgs) {
		this(code, null, messageArgs);
	}

	@Override
	public String getMessage() {
		final String result;

		// Without an event the message is the code's raw template; messageArgs are not substituted
		// into it.
		if (event == null) {
			EventCode code = eventCode == null ? event.getCode() : eventCode;
			result = code.getMessageTemplate();
		} else {
			result = event.getMessage();
		}

		return result;
	}

	/**
	 * Null for exceptions built from an event; in that case read the code from getEvent().
	 */
	public EventCode getEventCode() {
		return eventCode;
	}

	public String[] getMessageArgs() {
		return messageArgs;
	}

	public Event getEvent() {
		return event;
	}
}
