/*
 * Activates the user account named by the "login:" action parameter and then shows the login page
 * with a success notice. Only the invoke step does work: it calls UserService.activateUser, and a
 * SessionManagerException turns into an error notification and the "emptypage" view instead. Both
 * services are injected through setters and checked once in afterPropertiesSet.
 */
package pl.edu.sybeto.pci.web.user.action.request;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.pci.web.user.common.CommonModel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;
import pl.edu.sybeto.synat.common.ui.security.SessionManagerException;
import pl.edu.sybeto.synat.common.ui.user.actions.impl.ActionBase;

/**
 * User account activation action.
 *
 */
public class ActivateUserAction extends ActionBase implements InitializingBean {

    private UserService userService;

    private NotificationService notificationService;

    @Override
    public ModelAndView controllerInvoke(String token, Object[] actionParams, HttpServletRequest request) {
        try {
            // Activation runs before the success notice, so a failed activation never publishes
            // it.
            userService.activateUser(findParam("login:", actionParams));
            notificationService.publishLocalizedNotification(NotificationLevel.INFO, "msg.emailConfirmation.registration.success");
        } catch (SessionManagerException e) {
            notificationService.publishLocalizedNotification(NotificationLevel.ERROR, "userCatalog.no.such.user", (String) actionParams[0]);
            // Returning here skips the login page, which is built only after a successful
            // activation.
            return new ModelAndView("emptypage");
        }
        ModelAndView result  = new ModelAndView("loginPage");
        CommonModel.preferLocalLogin(result);
        return result;
    }

    @Override
    public ModelAndView controllerSubmit(String token, Object[] actionParams, HttpServletRequest request, Object object, BindingResult result, SessionStatus status) {
        // This action does its work on invoke only; the submit step builds no view.
        return null;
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

    @Override
    public void afterPropertiesSet() {
        // Fails bean startup when a setter was not called, so controllerInvoke can use both fields
        // without null checks.
        Assert.notNull(userService, "userService required");
        Assert.notNull(notificationService, "notificationService required");
    }

}
