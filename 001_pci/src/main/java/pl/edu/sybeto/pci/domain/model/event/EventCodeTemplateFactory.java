/*
 * Turns event-code message template strings into ExpressionTemplate objects through one shared
 * SpEL-based factory. The factory uses ${ and } delimiters and a simple notation for the params
 * enum map keyed by EventParameter.
 */
package pl.edu.sybeto.pci.domain.model.event;

import pl.edu.sybeto.pci.common.spring.ExpressionTemplate;
import pl.edu.sybeto.pci.common.spring.SpelExpressionTemplateFactory;

class EventCodeTemplateFactory {

    private static final SpelExpressionTemplateFactory templateFactory =
        new SpelExpressionTemplateFactory("${", '}').withSimpleNotationForEnumMap("params", EventParameter.class);

    static ExpressionTemplate parseExpressionTemplate(String template) {
        return templateFactory.parseExpressionTemplate(template);
    }
}
