package pl.edu.sybeto.pci.web.user.common;

/**
 * enum for different properties - UI is mostly abstracted from the way the property is represented (string/boolean/etc)
 * the only important thing is that the UI wants the value to be a string!
 *
 */
public enum UserPropertyName {

    /**
     * property for article language
     */
    ARTICLE_LANGUAGE,

    /**
     * property for issue hierarchy style
     */
    ISSUE_HIERARCHY_STYLE

;

}
