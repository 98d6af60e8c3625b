package pl.edu.sybeto.pci.common.spring;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * This class is used to create {@link SpelExpressionTemplate} for given
 * template.
 * 
 * If your template contains Spring Expression Language (SpEL) expression, you
 * can pass expression context to these expressions with {@code expressionPrefix}.
 * The expression context is the object that is used for templating value.
 * <ul>
 * <li>Expression looks like
 * {@code expressionPrefix}+spelExpression+{@code expressionSuffix} .
 * </li>
 * </ul>
 * 
 */
public class SpelExpressionTemplateFactory {

	private final String expressionPrefix;
	private final TemplateParserContext templateParserContext;
	private final ExpressionParser parser = new SpelExpressionParser();
	private final Pattern singleExpressionPattern;
	/**
	 * Applied in registration order; each rewriter sees the output of the previous one.
	 */
	private final List<EnumMapRewritter> enumMapRewritter = Lists.newArrayList();

	/**
	 * Creates {@link SpelExpressionTemplateFactory}. Every created expression
	 * template will use the SpEL expression engine with given expression
	 * template format.
	 * 
	 * @param expressionPrefix
	 *            A prefix that should be used to resolve SpEL expressions that are embedded in a template.
	 * @param expressionSuffix
	 *            A suffix that should be used to resolve SpEL expressions that are embedded in a template.
	 */
	public SpelExpressionTemplateFactory(String expressionPrefix, char expressionSuffix) {
		this.expressionPrefix = expressionPrefix;
		templateParserContext = new TemplateParserContext(expressionPrefix, String.valueOf(expressionSuffix));
		String quotedSuffix = Pattern.quote(String.valueOf(expressionSuffix));
		// With prefix "#{" and suffix '}', "a #{x} b #{y.z}" matches x and y.z. The class excludes
		// the suffix, so an expression containing '}' is cut at its first '}'.
		singleExpressionPattern = Pattern.compile(Pattern.quote(expressionPrefix)
				+ "([^" + quotedSuffix + "]+)" + quotedSuffix);
	}
	
	/**
	 * Adds a simple notation for getting value from a map with enum keys.
	 * @param mapPropertyPath path of the property with map
	 * @param enumClass {@code enum} class used as keys in the map
	 */
	public SpelExpressionTemplateFactory withSimpleNotationForEnumMap(String mapPropertyPath, Class<? extends Enum<?>> enumClass) {
		// Returns this so that several maps can be registered in one chained call.
		enumMapRewritter.add(new EnumMapRewritter(mapPropertyPath, enumClass));
		return this;
	}

	/**
	 * 
	 * @param simpleExpressionTemplate A template that can contain SpEL expressions with context of created object.
	 * @return Expression template
	 */
	public ExpressionTemplate parseExpressionTemplate(String simpleExpressionTemplate) {
		String rewritten = simpleExpressionTemplate;
		for(EnumMapRewritter rewritter: enumMapRewritter) {
			// Rewriting comes before both parses, so the full template and the parameter list see
			// the same text.
			rewritten = rewritter.rewriteExpressionTemplate(rewritten);
		}
		// The full template is parsed once here; parameters below are parsed as plain expressions,
		// without template context.
		Expression expression = parser.parseExpression(rewritten, templateParserContext);

		Matcher matcher = singleExpressionPattern.matcher(rewritten);
		List<Expression> parameterExpressions = Lists.newArrayList();
		// Parameters are added in order of appearance, and a repeated expression is added once per
		// occurrence. "#{}" does not match because the group needs at least one character.
		while (matcher.find()) {		
			parameterExpressions.add(parser.parseExpression(matcher.group(1)));
		}

		return new SpelExpressionTemplate(expression, parameterExpressions);
	}
	
	
	private class EnumMapRewritter {
		private final Pattern replacePattern;
		private final String replacementPrefix;

		EnumMapRewritter(String mapPropertyPath, Class<? extends Enum<?>> enumClass) {
			// Matches only where the map path directly follows the prefix. With prefix "#{", path
			// "codes" and enum a.b.Kind, "#{codes[A]}" becomes "#{codes[T(a.b.Kind).A]}".
			replacePattern = Pattern.compile(Pattern.quote(expressionPrefix + mapPropertyPath) + "\\[([^\\]]+)\\]");
			// Quoted because appendReplacement treats '$' and '\' specially, and a nested enum's
			// name contains '$', as in a.b.Outer$Kind.
			replacementPrefix = Matcher.quoteReplacement(expressionPrefix + mapPropertyPath + "[T(" +enumClass.getName() + ").");
		}
		
		private String rewriteExpressionTemplate(String expressionTemplate) {
			StringBuffer result = new StringBuffer();
			Matcher matcher = replacePattern.matcher(expressionTemplate);
			while(matcher.find()) {
				// "$1" stays unquoted so that it still refers to the captured key.
				String validSpel = replacementPrefix + "$1]";
				matcher.appendReplacement(result, validSpel);
			}
			matcher.appendTail(result);
			return result.toString();
		}
	}

}
