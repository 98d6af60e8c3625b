/*
 * Bad-password error whose replacement is the user's remaining attempt count as text.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public class BadPasswordException extends SecurityException {

	public BadPasswordException(User user) {
		super(BAD_PASSWORD, String.valueOf(user.getAttemptsLeft()));
	}
}
