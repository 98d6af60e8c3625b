/*
 * Extends Spring's annotation method handler adapter by appending three HTTP message converters to
 * those the parent already holds. The three are a resource converter and two CSV converters for
 * events, both built by the injected factory.
 */
package pl.edu.sybeto.pci.web.mvc;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.web.servlet.mvc.annotation.AnnotationMethodHandlerAdapter;

import pl.edu.sybeto.pci.web.user.action.imports.converter.EventsToHttpMsgConvertersFactory;

public class PciAnnotationMethodHandlerAdapter extends AnnotationMethodHandlerAdapter {

    public PciAnnotationMethodHandlerAdapter(EventsToHttpMsgConvertersFactory httpMsgConvertersFactory) {
        super();

        HttpMessageConverter<?>[] newConverters = {
                new ResourceHttpMessageConverter(),
                httpMsgConvertersFactory.createArticleEventsToCsvHttpMsgConverter(),
                httpMsgConvertersFactory.createSimpleEventsToCsvHttpMsgConverter() };

        // The new converters go after the existing ones, and Spring uses the first converter that
        // can write a type, so the parent's converters keep priority. The cast is needed because
        // ArrayUtils.addAll is declared to return Object[].
        HttpMessageConverter<?>[] extendedConverters = (HttpMessageConverter<?>[]) ArrayUtils.addAll(getMessageConverters(), newConverters);
        setMessageConverters(extendedConverters);
    }
}
