package pl.edu.sybeto.pci.common.spring;

import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Template that uses Spring Expression Language for extracting parameter and
 * template values.
 * 
 * <p>
 * Parameter values can be extracted using {@code expressionPrefix} + parameter
 * expression + {@code expressionSuffix}. Parameter expressions must not contain
 * {@code expressionSuffix} character. To retrieve several parameters, put their
 * after each other e.g. {@code expressionPrefix} + expression_1 + {@code expressionSuffix}
 * + {@code expressionPrefix} + expression_2 + {@code expressionSuffix}.
 * </p>
 * 
 * <p>
 * The logic of filling a template with parameter values is the same as in
 * {@link org.springframework.expression.common.TemplateAwareExpressionParser}
 * if you pass {@code expressionPrefix} and {@code expressionSuffix} to
 * {@link org.springframework.expression.common.TemplateParserContext}. The only difference is that parser stores
 * references to the parsed expressions so they don't have to be parsed again.
 * </p>
 * 
 */
public class SpelExpressionTemplate implements ExpressionTemplate {

	private static final Logger logger = LoggerFactory.getLogger(SpelExpressionTemplate.class);

	private final Expression expression;
	private final List<Expression> parameterExpressions;

	/**
	 * Parameter expressions in {@code expression} must be wrapped with given {@code expressionPrefix} and {@code expressionSuffix}
	 * 
	 */
	SpelExpressionTemplate(Expression expression, List<Expression> parameterExpressions) {
		// Parameter expressions are kept in the order they appear in the template, so the values
		// returned line up with their placeholders.
		this.expression = expression;
		this.parameterExpressions = parameterExpressions;
	}
	
	@Override
	public List<String> getParameterValues(Object root) {
		return getParameterValues(root, false);
	}
	
	@Override
	public List<String> getParameterValues(Object root, boolean ignoreErrors) {
		List<String> result = Lists
				.newArrayListWithCapacity(parameterExpressions.size());
		// A new context per call; all parameters of one call are evaluated against the same root.
		EvaluationContext context = new StandardEvaluationContext(root);

		for (Expression paramExpression : parameterExpressions) {
			result.add(getValue(paramExpression, context, ignoreErrors));
		}

		return result;
	}
	
	private String getValue(Expression expression, EvaluationContext context, boolean ignoreErrors) {
		String result;
		
		try {
			Object value = expression.getValue(context);
			// A null value gives an empty string, the same as an ignored error, so callers cannot
			// tell the two apart.
			result = value == null ? "" : value.toString();
			
		} catch(Exception e) {
			String msg = "Error when evaluating expression: " + expression.getExpressionString();
			// Logged at warn in both modes, so an error that is thrown is also logged once here.
			logger.warn(msg, e);
			
			if(!ignoreErrors)
				throw new ExpressionTemplateException(msg, e);
			else
				result = "";
		}
		
		return result;
	}

	@Override
	public String getTemplateValue(Object root) {
		// Errors here are not wrapped in ExpressionTemplateException; SpEL evaluation exceptions
		// reach the caller unchanged.
		return expression.getValue(new StandardEvaluationContext(root),	String.class);
	}

}
