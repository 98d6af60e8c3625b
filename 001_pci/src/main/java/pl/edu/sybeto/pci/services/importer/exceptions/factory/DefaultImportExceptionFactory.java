/*
 * Builds import exceptions around events: forCode asks the EventFactory for a new Event with the
 * given code, and the returned builder writes into that one event through its with... calls until
 * build wraps it. Each forCode call starts a separate event and builder.
 */
package pl.edu.sybeto.pci.services.importer.exceptions.factory;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.event.EventFactory;
import pl.edu.sybeto.pci.services.importer.event.ImportEventEnhancer;
import pl.edu.sybeto.pci.services.importer.exceptions.FatalImportException;
import pl.edu.sybeto.pci.services.importer.exceptions.ImportException;

/**
 * Default implementation of the {@link ImportExceptionFactory}.
 *
 * @see ImportEventFactory
 * @see ImportEventEnhancer
 */
@Component
public class DefaultImportExceptionFactory implements ImportExceptionFactory {

    @Autowired
    private EventFactory importEventFactory;

    @Autowired
    private ImportEventEnhancer eventEnhancer;

    @Override
    public ImportExceptionBuilder forCode(EventCode code) {
        return new ExceptionBuilder(importEventFactory.createEvent(code));
    }

    /**
     * Every setter writes straight into the single event, so calling build twice yields two
     * exceptions sharing the same Event object.
     */
    private final class ExceptionBuilder implements ImportExceptionBuilder {
        private final Event event;
        private Throwable cause;

        ExceptionBuilder(Event event) {
            this.event = event;
        }

        @Override
        public ImportExceptionBuilder withParameter(EventParameter parameter, Object value) {
            this.event.setParameter(parameter, value);
            return this;
        }

        @Override
        public ImportExceptionBuilder withParams(Map<EventParameter, Object> params) {
            this.event.addParams(params);
            return this;
        }

        @Override
        public ImportExceptionBuilder withCause(Throwable cause) {
            this.cause = cause;
            // Records the cause's message and stack trace as event parameters; a null cause fails
            // here because its message is read.
            eventEnhancer.enhance(this.event, cause);
            return this;
        }

        @Override
        public ImportExceptionBuilder withInfoFor(InboundArticle item) {
            // Fills article info and resource path only where still missing, so a withResource
            // call made before this keeps its path, while one made after it overwrites the
            // article's path.
            eventEnhancer.enhance(this.event, item);
            return this;
        }

        @Override
        public ImportExceptionBuilder withResource(String resourcePath) {
            this.event.setParameter(EventParameter.RESOURCE, resourcePath);
            return this;
        }

        @Override
        public ImportException build() {
            // Only FATAL severity yields FatalImportException; every other severity gives a plain
            // ImportException. cause stays null when withCause was never called.
            switch (event.getCode().getSeverity()) {
                case FATAL:
                    return new FatalImportException(event, cause);
                default:
                    return new ImportException(event, cause);
            }
        }
    }
}
