/*
 * Error for a login that is already taken, with that login as replacement.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public class LoginAlreadyExistsException extends SecurityException {

	public LoginAlreadyExistsException(String login) {
		super(LOGIN_ALREADY_EXISTS, login);
	}
}
