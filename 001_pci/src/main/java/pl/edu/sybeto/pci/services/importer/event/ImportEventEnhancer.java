/*
 * Writes import context into an Event's parameters: article info and resource path from an inbound
 * article, the import node name, or an error's message and full stack trace. Article info and
 * resource are set only while still absent, so values already put on the event win over the
 * article's.
 */
package pl.edu.sybeto.pci.services.importer.event;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.services.importer.InboundArticle;

@Component
public class ImportEventEnhancer {
	public void enhance(Event event, InboundArticle inboundArticle) {
		setArticleInfoIfNotPresent(event, inboundArticle);
		setResourcePathIfNotPresent(event, inboundArticle.getResourcePath());
	}


	/**
	 * error must not be null, because its message is read directly and its stack trace is rendered
	 * into a string.
	 */
	public void enhance(Event event, Throwable error) {
		event.setParameter(EventParameter.EXCEPTION_MSG, error.getMessage());
		event.setParameter(EventParameter.EXCEPTION_STACK_TRACE, ExceptionUtils.getStackTrace(error));
	}


	private void setArticleInfoIfNotPresent(Event event, InboundArticle inboundArticle) {
		if (event.getParameter(EventParameter.ARTICLE_INFO) == null) {
			event.setParameter(EventParameter.ARTICLE_INFO, inboundArticle.getArticleInfo());
		}
	}


	public void setResourcePathIfNotPresent(Event event, String path) {
		if (event.getParameter(EventParameter.RESOURCE) == null) {
			event.setParameter(EventParameter.RESOURCE, path);
		}
	}


	public void setNodeName(Event event, String nodeName) {
		event.setParameter(EventParameter.IMPORT_NODE, nodeName);
	}
}
