// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.user.actions.impl;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionRequest;
import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionService;
import pl.edu.sybeto.synat.common.ui.user.actions.RequestNotFoundException;
import pl.edu.sybeto.synat.common.ui.user.actions.requests.RequestFacade;

/**
 * Keeps requests in the {@link RequestFacade} bean and runs them with the {@link ActionBase} bean named
 * after the action. Mail is not sent: the message with its link is written to the log (INFO).
 */
public class ConfirmableActionServiceImpl implements ConfirmableActionService {

    private static final Logger log = LoggerFactory.getLogger(ConfirmableActionServiceImpl.class);

    @Autowired
    private RequestFacade requestFacade;

    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public void requestAction(String actionName, Serializable[] actionParams, String recipientEmail, Map<String, Object> messageParams) {
        // A random UUID comes from SecureRandom.
        String token = UUID.randomUUID().toString();
        requestFacade.addRequest(token, new ConfirmableActionRequest(token, actionName, actionParams));
        String link = ServletUriComponentsBuilder.fromCurrentContextPath().path("/action/execute/" + token).build().toUriString();
        log.info("Mail to {}: action {} {}, confirm at {}", recipientEmail, actionName, messageParams, link);
    }

    @Override
    public ModelAndView executeControllerAction(String token, HttpServletRequest request) throws RequestNotFoundException {
        ConfirmableActionRequest actionRequest = fetch(token);
        ActionBase action = applicationContext.getBean(actionRequest.getActionName(), ActionBase.class);
        ModelAndView result = action.controllerInvoke(token, actionRequest.getActionParams(), request);
        if (action.invalidateAfterInvoke()) {
            invalidate(actionRequest);
        }
        return result;
    }

    @Override
    public ModelAndView executeControllerSubmitAction(String token, HttpServletRequest request, Object command, BindingResult result,
            SessionStatus status) throws RequestNotFoundException {
        ConfirmableActionRequest actionRequest = fetch(token);
        ActionBase action = applicationContext.getBean(actionRequest.getActionName(), ActionBase.class);
        ModelAndView view = action.controllerSubmit(token, actionRequest.getActionParams(), request, command, result, status);
        // a submit that completed the action uses the link up
        if (action.invalidateAfterInvoke() || status.isComplete()) {
            invalidate(actionRequest);
        }
        return view;
    }

    private ConfirmableActionRequest fetch(String token) throws RequestNotFoundException {
        ConfirmableActionRequest actionRequest = requestFacade.fetchRequest(token);
        if (actionRequest == null) {
            throw new RequestNotFoundException(token);
        }
        return actionRequest;
    }

    private void invalidate(ConfirmableActionRequest actionRequest) {
        requestFacade.removeRequest(actionRequest.getToken());
    }
}
