package pl.edu.sybeto.pci.services.importer.exceptions.factory;

import pl.edu.sybeto.pci.domain.model.event.EventCode;

/**
 * Default factory of the import exceptions.
 *
 * @see ImportExceptionBuilder
 * @see DefaultImportExceptionFactory
 */
public interface ImportExceptionFactory {
	/**
	 * Creates {@link ImportException} (or proper subclass) for given event
	 * code.
	 * 
	 * @param code event code
	 * @return {@link ImportException} builder
	 */
	ImportExceptionBuilder forCode(EventCode code);
}
