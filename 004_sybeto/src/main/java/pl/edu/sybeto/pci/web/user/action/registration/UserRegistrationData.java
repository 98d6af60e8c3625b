package pl.edu.sybeto.pci.web.user.action.registration;

/**
 * The registration form, also used to set a new password after a reset.
 */
public class UserRegistrationData {

	private String name;

	private String surname;

	private String email;

	private String password;

	private String passwordCheck;

	/**
	 * Clears the password confirmation, so it has to be typed again. The password itself stays,
	 * since UserPasswordValidator still checks its length after calling this.
	 */
	public void clearFieldsAfterValidationError() {
		passwordCheck = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordCheck() {
		return passwordCheck;
	}

	public void setPasswordCheck(String passwordCheck) {
		this.passwordCheck = passwordCheck;
	}
}
