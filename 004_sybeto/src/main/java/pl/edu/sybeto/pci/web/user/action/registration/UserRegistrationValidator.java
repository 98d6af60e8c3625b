/*
 * Checks a registration form into Spring's Errors: name, surname and email must not be blank, a
 * non-blank email must also pass the Commons email format check, and the injected password
 * validator then checks the same target.
 */
package pl.edu.sybeto.pci.web.user.action.registration;

import org.apache.commons.validator.EmailValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.pci.web.user.action.password.UserPasswordValidator;

public class UserRegistrationValidator implements Validator {

    public static final String MESSAGE_PASSWORD_IS_TOO_SHORT = "msg.user.password.is.to.short";

    @Autowired
    private UserPasswordValidator userPasswordValidator;

    @Override
    public boolean supports(Class<?> clazz) {
        // Exact class match, so subclasses of the form are not supported.
        return UserRegistrationData.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {

        UserRegistrationData form = (UserRegistrationData) target;

        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name", "msg.user.noUserName");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "surname", "msg.user.noUserSurname");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "email", "msg.user.noUserEmail");
        // Skips the format check when the blank check already rejected email, leaving one error
        // for that field.
        if (!errors.hasFieldErrors("email")) {
            EmailValidator eValidator = EmailValidator.getInstance();
            if (!eValidator.isValid(form.getEmail())) {
                errors.rejectValue("email", "msg.user.validation.email");
            }
        }
        // Runs whether or not earlier checks failed, so all field errors are gathered in one pass.
        userPasswordValidator.validate(target, errors);
    }

}
