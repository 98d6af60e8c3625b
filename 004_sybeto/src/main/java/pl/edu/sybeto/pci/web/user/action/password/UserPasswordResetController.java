/*
 * Handles the password reset flow: a GET shows an empty request form, and a POST passes the
 * submitted email address to UserInteractions.requestPasswordReset. On success the completion view
 * is shown. If no user matches, or the user cannot log in, a warning notification is published,
 * the message is logged and the form is shown again.
 */
package pl.edu.sybeto.pci.web.user.action.password;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.pci.common.usercatalog.model.NoSuchUserException;
import pl.edu.sybeto.pci.common.usercatalog.model.UserCanNotLoginException;
import pl.edu.sybeto.pci.web.user.service.UserInteractions;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

/**
 * Controller {@link UserPasswordResetController} class responsible for
 * handling password reset requests using {@link UserInteractions}.
 */
@Controller
public class UserPasswordResetController {

	protected Logger logger = LoggerFactory.getLogger(UserPasswordResetController.class);

	/**
	 * One name serves as both the model attribute and the POST request parameter, so the form
	 * field must carry this name.
	 */
	protected static final String COMMAND_OBJECT = "email";
	
	@Autowired
	private UserInteractions userInteractions;
	
	@Autowired
	private NotificationService notificationService;
		
	/**
	 * Rendering empty password reset request form page.
	 */
	@RequestMapping(value = "/user/requestPasswordReset", method = RequestMethod.GET)
	public String requestPasswordResetForm(Model model) {
		// An empty string gives the form a blank email field on first display.
		model.addAttribute(COMMAND_OBJECT, "");
		return "/user/requestPasswordReset";
	}
	
	@RequestMapping(value = "/user/requestPasswordReset", method = RequestMethod.POST)
	public String requestPasswordResetSent(@RequestParam(COMMAND_OBJECT) String email, Model model) {
		try {
			// This is added before the reset call so the entered address is still in the model
			// when an exception sends the user back to the form.
			model.addAttribute(COMMAND_OBJECT, email);
			userInteractions.requestPasswordReset(email);
			return "/user/requestPasswordReset/complete";	
		} catch (NoSuchUserException e) {
			// The email is passed as the replacement for the localized message.
			notificationService.publishLocalizedNotification(NotificationLevel.WARN, e.getMessage(), email);
			logger.info(e.getMessage());
			return "/user/requestPasswordReset";
		} catch (UserCanNotLoginException e) {
			// Replacements are optional here, so the overload that takes no replacements is used
			// when none are given.
			if (e.getReplacements()!=null) {
				notificationService.publishLocalizedNotification(NotificationLevel.WARN, e.getMessage(), e.getReplacements());
			} else {
				notificationService.publishLocalizedNotification(NotificationLevel.WARN, e.getMessage());
			}
			logger.info(e.getMessage());			
			return "/user/requestPasswordReset";	
		}
	}
	
}
