// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.user.actions;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;

/**
 * Actions carried out when the user follows the link mailed to him.
 */
public interface ConfirmableActionService {

    /**
     * Stores the action under a new token and mails the recipient the link /action/execute/{token}.
     */
    void requestAction(String actionName, Serializable[] actionParams, String recipientEmail, Map<String, Object> messageParams);

    /**
     * Runs the action of the token for the GET on its link.
     */
    ModelAndView executeControllerAction(String token, HttpServletRequest request) throws RequestNotFoundException;

    /**
     * Runs the action of the token for a form posted to its link.
     */
    ModelAndView executeControllerSubmitAction(String token, HttpServletRequest request, Object command, BindingResult result,
            SessionStatus status) throws RequestNotFoundException;
}
