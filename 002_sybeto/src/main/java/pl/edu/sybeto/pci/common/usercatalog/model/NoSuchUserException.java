/*
 * Error for an unknown login, passing that login as the message replacement.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public class NoSuchUserException extends SecurityException {

	public NoSuchUserException(String login) {
		super(NO_SUCH_USER, login);
	}
}
