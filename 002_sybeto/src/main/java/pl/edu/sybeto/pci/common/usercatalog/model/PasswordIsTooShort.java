/*
 * Error whose only replacement is the required minimum password length.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public class PasswordIsTooShort extends SecurityException {

	public PasswordIsTooShort(int minLength) {
		super(PASSWORD_TOO_SHORT, minLength + "");
	}
}
