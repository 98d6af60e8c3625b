package pl.edu.sybeto.pci.web.user.security;

import org.springframework.security.authentication.BadCredentialsException;

/**
 * Exception providing additional flags if user login or password is empty.
 * 
 */
public class NoCredentialsException extends BadCredentialsException {

	/**
	 * A fixed serialVersionUID. Changing it stops older serialized instances from being read back.
	 */
	private static final long serialVersionUID = -4096145451575102718L;

	/**
	 * The two flags are independent, and both are true when login and password are both empty.
	 * They are set only in the constructor.
	 */
	private boolean emptyPrincipal;
	private boolean emptyCredentials;

	/**
	 * Constructs exception.
	 * 
	 * @param msg
	 *            exception message
	 * @param emptyPrincipal
	 *            if principal is empty
	 * @param emptyCredentials
	 *            if credentials are empty
	 */
	public NoCredentialsException(String msg, boolean emptyPrincipal, boolean emptyCredentials) {
		super(msg);
		this.emptyPrincipal = emptyPrincipal;
		this.emptyCredentials = emptyCredentials;
	}

	/**
	 * Returns value of emptyPrincipal flag,
	 * 
	 * @return value of emptyPrincipal flag
	 */
	public boolean isEmptyPrincipal() {
		return emptyPrincipal;
	}

	/**
	 * Returns value of emptyCredentials flag,
	 * 
	 * @return value of emptyCredentials flag
	 */
	public boolean isEmptyCredentials() {
		return emptyCredentials;
	}
}
