/*
 * Login failure for an account not yet activated, with the login as replacement.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public class AccountNotActivatedException extends UserCanNotLoginException {

	public AccountNotActivatedException(String login) {
		super(ACCOUNT_NOT_ACTIVATED, login);
	}
}
