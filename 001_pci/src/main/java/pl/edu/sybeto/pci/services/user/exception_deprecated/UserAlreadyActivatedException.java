package pl.edu.sybeto.pci.services.user.exception_deprecated;

import pl.edu.sybeto.synat.application.exception.GeneralBusinessException;

/**
 * Exception reporting situation that user already has user account activated.
 * 
 *
 */
@Deprecated
public class UserAlreadyActivatedException extends GeneralBusinessException {

	/**
	 * The message is passed on unchanged; activateUser passes a message key.
	 */
	public UserAlreadyActivatedException(String msg) {
		super(msg);
	}

}
