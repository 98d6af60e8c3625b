package pl.edu.sybeto.pci.common.spring;

/**
 * This error is thrown when an exception is thrown during expression evaluation
 * 
 *
 */
public class ExpressionTemplateException extends RuntimeException {
	private static final long serialVersionUID = -7836124307291051705L;

	/**
	 * Unchecked, so evaluation failures pass through callers without throws clauses.
	 */
	public ExpressionTemplateException(String message) {
		super(message);
	}
	
	public ExpressionTemplateException(String message, Throwable cause) {
		super(message, cause);
	}
}
