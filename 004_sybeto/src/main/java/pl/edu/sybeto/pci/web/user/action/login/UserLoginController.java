package pl.edu.sybeto.pci.web.user.action.login;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;

/**
 * Controller {@link UserLoginController} class responsible for handling
 * user authentication.
 */
@Controller
public class UserLoginController {

	protected Logger logger = LoggerFactory.getLogger(UserLoginController.class);

	@Autowired
	private UserContextHolder userContextHolder;
	
	@Autowired
	RedirectUtils redirectUtils;
	
	/**
	 * Displays the login page, or redirects to the dashboard when the user
	 * is already authenticated.
	 * 
	 * @return the login page
	 */
	@RequestMapping(value = "/login", method = RequestMethod.GET)
	public ModelAndView loginPageHandler(@RequestParam(required = false) String login_error, HttpServletRequest request, Model model) {
		// A user who is already authenticated is redirected to the dashboard instead of seeing the
		// login page.
		if (!userContextHolder.isAuthenticated()) {
			return new ModelAndView("loginPage");
		} else {
			return new ModelAndView(redirectUtils.redirectView("/dashboard"));
		}
	}
	
}
