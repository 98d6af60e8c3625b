package pl.edu.sybeto.pci.web.user.security;

import org.springframework.security.authentication.BadCredentialsException;

import pl.edu.sybeto.pci.common.exception.MessageSourceFriendlyException;

/**
 * Empty login or password exception.
 * 
 */
public class EmptyLoginOrPassword extends BadCredentialsException implements MessageSourceFriendlyException {

	/**
	 * Constructs exception
	 */
	public EmptyLoginOrPassword() {
		// The message key is also the exception message, so logs show the same code that
		// getMessageCode returns. Keep the two strings identical.
		super("msg.login.noLoginOrPassword");
	}

	/**
	 * Returns code of error message.
	 * 
	 * @return code of error message
	 */
	public String getMessageCode() {
		return "msg.login.noLoginOrPassword";
	}

	/**
	 * Returns replacements for place holders in the message.
	 * 
	 * @return always returns null; no substitution is done
	 */
	public String[] getReplacements() {
		return null;
	}
}
