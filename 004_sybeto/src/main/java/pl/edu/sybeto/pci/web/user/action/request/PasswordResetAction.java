/*
 * Runs the two-step password reset behind an emailed link. The invoke step puts a
 * UserRegistrationData, prefilled with the "login:" parameter as its email, under "userProfile"
 * and renders "/user/passwordReset". The submit step validates the bound form, shows the form
 * again on errors, and otherwise changes the password of the account named by the action parameter
 * before sending the user to the login page. The validator and both services come in through
 * setters and are checked in afterPropertiesSet.
 */
package pl.edu.sybeto.pci.web.user.action.request;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Validator;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.pci.common.usercatalog.model.SecurityException;
import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.pci.web.user.action.registration.UserRegistrationData;
import pl.edu.sybeto.pci.web.user.common.CommonModel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;
import pl.edu.sybeto.synat.common.ui.user.actions.impl.ActionBase;

/**
 * Action intended to be used after user clicked on password reset link in his email (sent while forgotten password).
 * Refers to userProfile form.
 *
 */
public class PasswordResetAction extends ActionBase implements InitializingBean {

    private UserService userService;

    private NotificationService notificationService;

    private Validator validator;

    @Override
    public boolean invalidateAfterInvoke() {
        // Returning false keeps the action usable after the invoke step, because the form submit
        // still arrives with the same action parameters.
        return false;
    }

    @Override
    public ModelAndView controllerInvoke(String token, Object[] actionParams, HttpServletRequest request) {
        Map<String, Object> model = new HashMap<String, Object>();
        UserRegistrationData userData = new UserRegistrationData();
        // The key "userProfile" must match the form's model name, because the submit step receives
        // the bound object as a UserRegistrationData.
        userData.setEmail(findParam("login:", actionParams));
        model.put("userProfile", userData);

        return new ModelAndView("/user/passwordReset", model);
    }

    @Override
    public ModelAndView controllerSubmit(String token, Object[] actionParams, HttpServletRequest request, Object object, BindingResult result, SessionStatus status) {
        validator.validate(object, result);
        if (result.hasErrors()) {
            // On validation errors no password change is tried and the reset form is shown again.
            return new ModelAndView("/user/passwordReset");
        }

        try {
            // The account comes from the action parameter, not from the form's email field, so
            // editing that field cannot redirect the change; the cast fails with
            // ClassCastException if another form object is bound.
            userService.changePassword(findParam("login:", actionParams), ((UserRegistrationData) object).getPassword());
            // The session is marked complete only after a successful change; after a
            // SecurityException it stays open.
            status.setComplete();
            notificationService.publishLocalizedNotification(NotificationLevel.INFO, "msg.passwordChangedSuccessfully");
        } catch (SecurityException e) {
            // The exception message is passed as the localized key of the warning.
            notificationService.publishLocalizedNotification(NotificationLevel.WARN, e.getMessage());
        }
        
        // Success and SecurityException both end on the login page.
        ModelAndView resultModel = new ModelAndView("loginPage");
        CommonModel.preferLocalLogin(resultModel);
        
        return resultModel;
    }

    /**
     * @param notificationService the notificationService to set
     */
    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    @Override
    public void afterPropertiesSet() {
        Assert.notNull(userService, "userService required");
        Assert.notNull(notificationService, "notificationService required");
        Assert.notNull(validator, "validator required");
    }
}
