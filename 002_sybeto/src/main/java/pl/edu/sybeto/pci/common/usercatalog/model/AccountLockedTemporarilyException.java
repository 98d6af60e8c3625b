/*
 * Login failure for a temporary lock. The replacement is the user's lock-expiry time, formatted by
 * DateUtil.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

import pl.edu.sybeto.sedno.common.util.DateUtil;

public class AccountLockedTemporarilyException extends UserCanNotLoginException {

	public AccountLockedTemporarilyException(User user) {
		super(ACCOUNT_LOCKED_TEMPORARILY, DateUtil.formatTimestamp(user.getAccountLockedUntil()));
	}
}
