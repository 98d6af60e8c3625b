/*
 * Base for user-catalog authentication errors. The Spring Security message holds a message code,
 * one of the constants below, and the varargs replacements hold values to fill into that message.
 * Both are exposed through MessageSourceFriendlyException. getAsString joins class name, code and
 * replacements into one line.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.pci.common.exception.MessageSourceFriendlyException;

public abstract class SecurityException extends AuthenticationException implements MessageSourceFriendlyException  {
    public static final String ACCOUNT_NOT_ACTIVATED = "userCatalog.account.not.activated";
    public static final String ACCOUNT_LOCKED = "userCatalog.account.locked";
    public static final String ACCOUNT_DISABLED = "userCatalog.account.disabled";
    public static final String ACCOUNT_LOCKED_TEMPORARILY = "userCatalog.account.locked.temporarily";
    public static final String PASSWORD_TOO_SHORT = "userCatalog.password.is.too.short";
	public static final String NO_SUCH_USER = "userCatalog.no.such.user";
	public static final String LOGIN_ALREADY_EXISTS = "userCatalog.account.with.this.login.already.exists";
	public static final String BAD_PASSWORD = "userCatalog.bad.password";

	protected String[] replacements;
	
	protected SecurityException(String messageCode, String... replacements) {
		super(messageCode);
		this.replacements = replacements;
	}
	
	@Override
	public String[] getReplacements() {
		return replacements;
	}

	/**
	 * StringUtils.join with no separator puts the replacements side by side. For example,
	 * replacements {"3"} on a bad password give "BadPasswordException userCatalog.bad.password,
	 * repl:3".
	 */
	public String getAsString() {
		return 
				this.getClass().getSimpleName() + " " + getMessage() + ", repl:" + StringUtils.join(getReplacements());
    }
	
	@Override
    public String getMessage() {
    	return super.getMessage();
    }
	
	@Override
    public String getMessageCode() {
    	// The code is the exception message itself, set by the constructor.
    	return getMessage();
    }
}
