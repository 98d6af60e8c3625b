/*
 * Keys of an Event's parameter map; their declaration order is that EnumMap's iteration order.
 */
package pl.edu.sybeto.pci.domain.model.event;

public enum EventParameter {
    ARTICLE_INFO,
    EXISTING_ARTICLE_INFO,
    UNRESOLVED_JOURNAL_INFO,

    RESOURCE,
    
    INDEX,
    INTERNAL_ID,
    EXTERNAL_ID,
    JOURNAL_ID,
    IMPORT_EXCEPTION,
    EXCEPTION_STACK_TRACE,
    EXCEPTION_MSG,
    INVALID_REFERENCE_INFO,
    MESSAGE_PARAM,
    IMPORT_NODE,
}
