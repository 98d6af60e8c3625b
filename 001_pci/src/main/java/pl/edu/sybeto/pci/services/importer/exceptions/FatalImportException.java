package pl.edu.sybeto.pci.services.importer.exceptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventSeverity;

/**
 * Import error whose event is expected to have FATAL severity; the exception builder chooses this
 * type only for FATAL codes.
 */
public class FatalImportException extends ImportException {
	private static final long serialVersionUID = 1570324714717529642L;

	private static final Logger logger = LoggerFactory.getLogger(FatalImportException.class);

	public FatalImportException(Event event) {
		super(event);
	}

	public FatalImportException(Event event, Throwable cause) {
		super(event, cause);
	}

	/**
	 * Deprecated - should be replaced with factory construction ({@link pl.edu.sybeto.pci.services.importer.exceptions.factory})
	 * @param code event code with fatal severity
	 * @param messageArgs message arguments
	 */
	@Deprecated
	public FatalImportException(EventCode code, String... messageArgs) {
		// Delegates with a null cause.
		this(code, null, messageArgs);
	}

	/**
	 * Deprecated - should be replaced with factory construction ({@link pl.edu.sybeto.pci.services.importer.exceptions.factory})
	 * @param code event code with fatal severity
	 * @param cause exception cause
	 * @param messageArgs message arguments
	 */
	@Deprecated
	public FatalImportException(EventCode code, Exception cause, String... messageArgs) {
		super(code, cause, messageArgs);

		// A wrong severity is only logged, not rejected, so a non-fatal code can still end up
		// inside a fatal exception.
		if (code.getSeverity() != EventSeverity.FATAL) {
			logger.error("Expected EventSeverity.FATAL but found {}", code.getSeverity());
		}
	}
}
