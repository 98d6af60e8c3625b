package pl.edu.sybeto.pci.common.spring;

import java.util.List;

/**
 * Template that can evaluate parameter values and final template value 
 * based on SpEL expressions.
 * 
 *
 */
public interface ExpressionTemplate {
	
	/**
	 * Evaluates parameter values and returns them
	 * @param root The object that is the root context for {@link org.springframework.expression.EvaluationContext}
	 * @return
	 */
	List<String> getParameterValues(Object root);
	
	/**
	 * Evaluates parameter values and returns them
	 * @param root The object that is the root context for {@link org.springframework.expression.EvaluationContext}
	 * @param ignoreEvaluationErrors if an error occurs during evaluation of expression, the error will be ignored 
	 * if ignoreEvaluationErrors is set to true and error will be logged with 'warn' level. In case of are error 
	 * this expression will have empty value 
	 * @return
	 */
	List<String> getParameterValues(Object root, boolean ignoreEvaluationErrors);
	
	/**
	 * Evaluates final value of template
	 * @param root The object that is the root context for {@link org.springframework.expression.EvaluationContext}
	 * @return
	 */
	String getTemplateValue(Object root);
}
