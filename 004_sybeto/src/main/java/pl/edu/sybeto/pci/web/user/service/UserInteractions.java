package pl.edu.sybeto.pci.web.user.service;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.usercatalog.model.AccountNotActivatedException;
import pl.edu.sybeto.pci.common.usercatalog.model.User;
import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionService;

/**
 * Layer between interactive view and service APIs.
 * 
 *         Activation and password replacement logic.
 * 
 */
public class UserInteractions {

	/**
	 * Action names handed to the confirmable action service. The handler of the confirmation must
	 * use the same names.
	 */
	public static final String ACT_ACTIVATE_USER = "activateUser";
	public static final String ACT_REQUEST_PASSWORD_RESET = "requestPasswordReset";

	@Autowired
	private ConfirmableActionService confirmableActionService;

	@Autowired
	private UserService userService;

	/**
	 * Request activation of user.
	 * 
	 * @param user
	 *            object describing user
	 */
	public void requestUserActivation(User user) {
		Map<String, Object> actionParams = Maps.newHashMap();
		actionParams.put("login", user.getLogin());

		// The action is keyed by the user's login. Both login and id travel as "name:value"
		// strings.
		confirmableActionService.requestAction(ACT_ACTIVATE_USER, new Serializable[] {
				"login:" + user.getLogin(), "userId:" + user.getId() }, user.getLogin(), actionParams);
	}

	/**
	 * Requests password reset for a given username.
	 * 
	 * @param login
	 *            user name for which the password to be reset
	 */
	public void requestPasswordReset(String login) {
		User user = userService.getLiveByLogin(login);
		
		// A reset is only offered to activated accounts. Otherwise the exception is thrown before
		// any action is requested.
		if (!user.isActivated()) {
		  throw new AccountNotActivatedException(login);
		}
		
		Map<String, Object> actionParams = new HashMap<>();
		actionParams.put("login", login);

		confirmableActionService.requestAction(ACT_REQUEST_PASSWORD_RESET, new Serializable[] {
				"login:" + login, "userId:" + user.getId() }, login, actionParams);
	}
}
