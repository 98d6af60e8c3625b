/*
 * Shows the user registration form and handles its submission. The GET handler puts an empty
 * UserRegistrationData under userProfile. The POST handler, whose binder validates with
 * userRegistrationValidator, creates the account, requests its activation and publishes a success
 * notification, or else redisplays the form with its fields cleared.
 */
package pl.edu.sybeto.pci.web.user.action.registration;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.support.SessionStatus;

import pl.edu.sybeto.pci.common.usercatalog.model.LoginAlreadyExistsException;
import pl.edu.sybeto.pci.common.usercatalog.model.User;
import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.pci.web.user.service.UserInteractions;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

@Controller
public class UserRegisterController {
	
	protected Logger logger = LoggerFactory.getLogger(UserRegisterController.class);


	public static final String ACT_ACTIVATE_USER = "activateUser";
	
	@Autowired
	private UserService userService;
	
	@Autowired
	private UserInteractions userInteractions;

	@Autowired
	private UserRegistrationValidator userRegistrationValidator;
	
    @Autowired
    private NotificationService notificationService;


	@RequestMapping(value = "/user/register", method = RequestMethod.GET)
	public String setupForm(Model model, HttpServletRequest request) {
		logger.info("setupForm handler");
		
		UserRegistrationData form = new UserRegistrationData();
		model.addAttribute("userProfile", form);
		return "/user/register";
	}

	@RequestMapping(value = "/user/register", method = RequestMethod.POST)
	public String registrationHandler(@ModelAttribute("userProfile") @Valid UserRegistrationData userData, BindingResult result, SessionStatus status) {
		// Both error paths call clearFieldsAfterValidationError before the form view is returned.
		if (result.hasErrors()) {
			logger.warn("Form has Errors");
			// clear form fields after validation error
			userData.clearFieldsAfterValidationError();
			return "/user/register";
		}

		try {
			// The user is created from email, name, surname and password, and only a user that was
			// created is passed on for activation.
			User newUser = userService.createUser(userData.getEmail(), userData.getName(), userData.getSurname(), userData.getPassword());
			userInteractions.requestUserActivation(newUser);
            notificationService.publishLocalizedNotification(NotificationLevel.INFO, "page.registration.success");
		} catch (LoginAlreadyExistsException e) {
			logger.info(e.getMessage());
            // On a duplicate login the exception message serves as the warning notification key
            // and as the email field's error code, with the email as its argument.
            notificationService.publishLocalizedNotification(NotificationLevel.WARN, e.getMessage(), userData.getEmail());
            result.rejectValue("email", e.getMessage(), new String[] { userData.getEmail() }, null);
			// clear form fields after validation error
			userData.clearFieldsAfterValidationError();
			return "/user/register";
		}
		
		// Reached only when creation succeeded; setComplete is called before the completion view
		// is returned.
		status.setComplete();
		return "/user/register/complete";
	}
	

	@InitBinder
	protected void initBinder(WebDataBinder binder) {
		// Replaces the binder's validator, so the @Valid on the POST handler's userData runs
		// userRegistrationValidator.
		binder.setValidator(userRegistrationValidator);
	}
}
