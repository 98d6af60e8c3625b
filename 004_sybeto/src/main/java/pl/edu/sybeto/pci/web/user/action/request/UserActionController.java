package pl.edu.sybeto.pci.web.user.action.request;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.pci.web.user.action.registration.UserRegistrationData;
import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionService;
import pl.edu.sybeto.synat.common.ui.user.actions.RequestNotFoundException;

@Controller
public class UserActionController implements InitializingBean {

    protected Logger logger = LoggerFactory.getLogger(UserActionController.class);

    @Autowired
    private ConfirmableActionService confirmableActionService;

    /**
     * Controller method used to execute user actions for GET requests.
     *
     * @param token      token to identify action request.
     * @param request    HTTP request.
     * @return user action response
     */
    @RequestMapping(value = {"/action/execute/{actionToken}"}, method = RequestMethod.GET)
    public ModelAndView executeActionHandler(@PathVariable("actionToken")String token, HttpServletRequest request){
        logger.trace("token: {}", token);
        try {
            return confirmableActionService.executeControllerAction(token, request);
        } catch (RequestNotFoundException e) {
            return new ModelAndView("/actionTokenError");
        }
    }

    /**
     * Controller method used to execute action for POST request.
     *
     * @param userData original data object
     * @param result errors
     * @param status session status
     * @param token  token to identify action request
     * @param request HTTP request
     * @return user action response
     */
    @RequestMapping(value = {"/action/execute/{actionToken}"}, method = RequestMethod.POST)
    public ModelAndView executeSubmitActionHandler(@ModelAttribute("userProfile") UserRegistrationData userData,
            BindingResult result, SessionStatus status, @PathVariable("actionToken") String token, HttpServletRequest request) {
        logger.trace("token: {}", token);
        try {
            return confirmableActionService.executeControllerSubmitAction(token, request, userData, result, status);
        } catch (RequestNotFoundException e) {
            return new ModelAndView("/actionTokenError");
        }
    }


    @Override
    public void afterPropertiesSet() {
        Assert.notNull(confirmableActionService, "confirmableActionService required");
    }

}
