package pl.edu.sybeto.pci.services.importer.exceptions.factory;

import java.util.Map;

import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.exceptions.ImportException;

/**
 * Helper class for the {@link ImportExceptionFactory} and {@link ImportException}
 * creation. This hides differences in the {@link ImportException} types creations,
 * and additional enhancements like {@link ImportEventEnhancer} execution.
 */
public interface ImportExceptionBuilder {
	/**
	 * The default implementation returns itself from every call, so the calls can be chained.
	 */
	ImportExceptionBuilder withParameter(EventParameter parameter, Object value);

	ImportExceptionBuilder withInfoFor(InboundArticle item);

	ImportExceptionBuilder withCause(Throwable cause);

	ImportExceptionBuilder withParams(Map<EventParameter, Object> params);

	ImportExceptionBuilder withResource(String resourcePath);

	/**
	 * Returns the exception without throwing it; callers write throw ... build().
	 */
	ImportException build();
}
