/*
 * Login failure for a disabled account, with the login as the message replacement.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public class AccountDisabledException extends UserCanNotLoginException {

	public AccountDisabledException(String login) {
		super(SecurityException.ACCOUNT_DISABLED, login);
	}
}
