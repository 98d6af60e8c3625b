/*
 * Catalogues import and system event codes. Each code pairs a severity with a message template
 * whose ${...} placeholders read values from the event's params. Each constant parses its template
 * once, in the constructor, through EventCodeTemplateFactory. getMessage evaluates that parsed
 * template against an Event. If evaluation throws, getMessage logs the problem and returns the raw
 * template followed by the parameter values.
 */
package pl.edu.sybeto.pci.domain.model.event;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pci.common.spring.ExpressionTemplate;

public enum EventCode {

    /**
     * Each placeholder indexes the event's params by a key, here ARTICLE_INFO, and then reads a
     * property from that entry, here articleId.
     */
    PCI_IMPORT_SPECIFIED_POLINDEX_ID_NOT_FOUND("Article not found (id: ${params[ARTICLE_INFO].articleId})",
            EventSeverity.ERROR),
    PCI_IMPORT_ARTICLE_SOURCE_ID_EXISTS_IN_JOURNAL(
            "Article with source id ${params[ARTICLE_INFO].sourceId} already exists in journal"
            + " '${params[ARTICLE_INFO].journalTitle}' (PBN id: ${params[ARTICLE_INFO].journalPbnId})",
            EventSeverity.ERROR),
    /**
     * Uses the EXISTING_ARTICLE_INFO key instead of ARTICLE_INFO, so its message reads from a
     * different params entry than the other article codes.
     */
    PCI_IMPORT_ARTICLE_SOURCE_ID_CHANGED("Article with the same polindex-id already "
                    + "exists but has different source id (existing source id: ${params[EXISTING_ARTICLE_INFO].sourceId})",
            EventSeverity.ERROR),
    PCI_IMPORT_ARTICLE_JOURNAL_CHANGED(
            "Article with the same polindex-id already exists"
            + " but has different journal (existing journal title: ${params[EXISTING_ARTICLE_INFO].journalTitle})",
            EventSeverity.ERROR),
    PCI_IMPORT_INVALID_AFFILIATION_REFERENCE("Invalid affiliation reference '${params[MESSAGE_PARAM]}'",
            EventSeverity.ERROR),
    PCI_IMPORT_UNEXPECTED_READ_ERROR("Internal error during article read: ${params[EXCEPTION_MSG]}",
            EventSeverity.FATAL),
    PCI_IMPORT_UNEXPECTED_WRITE_ERROR("Internal error during article write: ${params[EXCEPTION_MSG]}",
            EventSeverity.FATAL),
    PCI_IMPORT_UNEXPECTED_PROCESSOR_ERROR(
            "Internal error during article processing - node: ${params[IMPORT_NODE]}, error: ${params[EXCEPTION_MSG]}",
            EventSeverity.FATAL),
    PCI_IMPORT_XML_MAPPING_ERROR("Error during parsing of XML file ${params[RESOURCE]}: ${params[EXCEPTION_MSG]}",
            EventSeverity.ERROR),
    /**
     * Has no placeholder, so the message is always the fixed text.
     */
    PCI_IMPORT_EXTRA_INSTITUTIONS("Article has unreferenced institutions which will be ignored",
            EventSeverity.WARNING),
    PCI_NO_PERMISSIONS_TO_MODIFY_JOURNAL("No permissions to modify journal: ${params[MESSAGE_PARAM]}",
            EventSeverity.ERROR),
    BWM_IMPORT_READER_MALFORMED_BWMETA("Invalid BWMETA XML in file ${params[RESOURCE]}: ${params[EXCEPTION_MSG]}",
            EventSeverity.ERROR),
    BWM_IMPORT_BWMETA_CONVERSION_ERROR(
            "BWMETA conversion error in file ${params[RESOURCE]}: ${params[EXCEPTION_MSG]}",
            EventSeverity.ERROR),
    IMPORT_IO_ERROR("I/O error during reading of file ${params[RESOURCE]}: ${params[EXCEPTION_MSG]}",
            EventSeverity.ERROR),
    IMPORT_ISSUE_WITHOUT_YEAR("Issue has no year", EventSeverity.ERROR),
    IMPORT_EMPTY_JOURNAL_STUB("Journal has neither title nor ISSN", EventSeverity.ERROR),
    /**
     * Reads three properties from the UNRESOLVED_JOURNAL_INFO entry; the quotes make an empty
     * value visible as ''.
     */
    IMPORT_JOURNAL_NOT_FOUND(
            "Journal not found (issn: '${params[UNRESOLVED_JOURNAL_INFO].journalIssn}',"
            + " e-issn: '${params[UNRESOLVED_JOURNAL_INFO].journalEissn}',"
            + " title: '${params[UNRESOLVED_JOURNAL_INFO].journalTitle}')",
            EventSeverity.ERROR),
    IMPORT_JOURNAL_TITLE_NON_UNIQUE(
            "Journal could not be resolved - there are at least two journals"
            + " with title '${params[UNRESOLVED_JOURNAL_INFO].journalTitle}'",
            EventSeverity.ERROR),
    IMPORT_PRECONDITION_ERROR("Unexpected precondition error: ${params[MESSAGE_PARAM]}", EventSeverity.FATAL),
    IMPORT_INTERNAL_ERROR("Internal error: ${params[EXCEPTION_MSG]}", EventSeverity.FATAL),
    IMPORT_ABANDONED_ERROR("Import has been abandoned due to fatal system error", EventSeverity.FATAL),
    IMPORT_INITIALIZATION_ERROR("Import could not be started: ${params[EXCEPTION_MSG]}", EventSeverity.FATAL),
    /**
     * These four generic codes take their whole text from the MESSAGE_PARAM entry and differ only
     * in prefix and severity.
     */
    FATAL("Fatal error: ${params[MESSAGE_PARAM]}", EventSeverity.FATAL),
    ERROR("Error: ${params[MESSAGE_PARAM]}", EventSeverity.ERROR),
    WARNING("Warning: ${params[MESSAGE_PARAM]}", EventSeverity.WARNING),
    INFO("Info: ${params[MESSAGE_PARAM]}", EventSeverity.INFO),
    IMPORT_ARTICLE_CREATED("Article has been created", EventSeverity.INFO),
    /**
     * Java allows the trailing comma before the semicolon, so constants can be appended without
     * editing this line.
     */
    IMPORT_ARTICLE_MODIFIED("Article has been modified", EventSeverity.INFO),;

	/**
	 * Enum static fields are initialised after the constants, so the constructor must not use this
	 * logger; only getMessage does.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EventCode.class);

	private final EventSeverity severity;
    private final String messageTemplate;
    private final ExpressionTemplate expressionTemplate;

    private EventCode(final String messageTemplate, final EventSeverity severity) {
        this.severity = severity;
        this.messageTemplate = messageTemplate;
        // Parsing runs once per constant while the enum class initialises, so getMessage reuses
        // the parsed form on every call.
        this.expressionTemplate = EventCodeTemplateFactory.parseExpressionTemplate(messageTemplate);
    }

    public EventSeverity getSeverity() {
        return severity;
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }

    /**
     * Example: INFO with MESSAGE_PARAM "done" gives "Info: done". If evaluation throws any
     * Exception, the result is the raw template plus " (params: [v1, v2])", and the same text is
     * logged at error level.
     */
    public String getMessage(final Event event) {
        String result;
        try {
            result = expressionTemplate.getTemplateValue(event);
        } catch (Exception e) {
            // Collects the parameter values again for the fallback text, through the same template
            // as the failed evaluation.
            String paramValues = StringUtils.join(getMessageParamValues(event), ", ");
            String paramMsg = String.format(" (params: [%s])", paramValues);

            logger.error("Error occurred when generating message for template " + messageTemplate + paramMsg);
            result = messageTemplate + paramMsg;
        }
        return result;
    }

    /**
     * Passes true as the template's second argument; the result feeds both callers and
     * getMessage's fallback text.
     */
    public List<String> getMessageParamValues(final Event event) {
        return expressionTemplate.getParameterValues(event, true);
    }
}
