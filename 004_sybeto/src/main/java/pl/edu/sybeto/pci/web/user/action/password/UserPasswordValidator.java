package pl.edu.sybeto.pci.web.user.action.password;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.pci.web.user.action.registration.UserRegistrationData;

/**
 * Supports only UserRegistrationData; validate casts the target without checking its type.
 */
public class UserPasswordValidator implements Validator {

	/**
	 * Method checks that the supplied object {@link Class} is correct.
	 */
	@Override
	public boolean supports(final Class<?> clazz) {
		return UserRegistrationData.class.equals(clazz);
	}

	/**
	 * Method validates the content of passed object (what is checked in
	 * {@link #supports(Class)} method) and saves any errors to {@link Errors}
	 * object.
	 */
	@Override
	public void validate(final Object target, final Errors errors) {
		
		final UserRegistrationData form = (UserRegistrationData) target;
		
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "password", "msg.user.noUserPassword");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "passwordCheck", "msg.user.noUserPassword");

		// On a mismatch, clearFieldsAfterValidationError is called on the form before the error is
		// recorded against passwordCheck.
		if (!form.getPassword().equals(form.getPasswordCheck())) {
			form.clearFieldsAfterValidationError();
			errors.rejectValue("passwordCheck", "msg.user.notEqualPasswordConfirmation");
		}
		
		// The minimum length is 6, and 6 is also the message argument, so "abcde" is rejected.
		// Errors accumulate: a short password that does not match its check gets both errors.
		if (form.getPassword().length()<6) {
			errors.rejectValue("password","userCatalog.password.is.too.short",new Object[] { 6 },null);
		}
	}
}
