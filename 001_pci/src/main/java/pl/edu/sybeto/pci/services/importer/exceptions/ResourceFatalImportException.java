/*
 * A fatal import exception built from an event code and message arguments that also carries the
 * Spring Resource being read, so handlers can reach that resource through getResource.
 */
package pl.edu.sybeto.pci.services.importer.exceptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.pci.domain.model.event.EventCode;

public class ResourceFatalImportException extends FatalImportException {
	private static Logger logger = LoggerFactory.getLogger(ResourceFatalImportException.class);

	private final Resource resource;

	public ResourceFatalImportException(EventCode code, Resource resource, String... messageArgs) {
		super(code, messageArgs);
		
		this.resource = resource;
	}

	
	public Resource getResource() {
		return resource;
	}
}
