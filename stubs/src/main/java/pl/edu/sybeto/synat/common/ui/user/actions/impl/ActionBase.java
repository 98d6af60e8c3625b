// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.user.actions.impl;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;

/**
 * An action run through a confirmation link; the bean name is the action name.
 */
public abstract class ActionBase {

    /**
     * Handles the GET on the link.
     */
    public abstract ModelAndView controllerInvoke(String token, Object[] actionParams, HttpServletRequest request);

    /**
     * Handles a form posted to the link.
     */
    public abstract ModelAndView controllerSubmit(String token, Object[] actionParams, HttpServletRequest request, Object command,
            BindingResult result, SessionStatus status);

    /**
     * Whether the request is used up by the call.
     */
    public boolean invalidateAfterInvoke() {
        return true;
    }

    /**
     * Returns the text after prefix of the first parameter starting with it, or null.
     */
    protected String findParam(String prefix, Object[] params) {
        for (Object param : params) {
            if (param instanceof String && ((String) param).startsWith(prefix)) {
                return ((String) param).substring(prefix.length());
            }
        }
        return null;
    }
}
