/*
 * Login failure for a permanently locked account, with the login as replacement.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public class AccountLockedException extends UserCanNotLoginException {

	public AccountLockedException(String login) {
		super(ACCOUNT_LOCKED, login);
	}
}
