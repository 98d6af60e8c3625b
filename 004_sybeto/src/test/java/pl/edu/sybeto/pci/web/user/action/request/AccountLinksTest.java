/*
 * Runs the account web flows through `mvc` and checks the view, model errors or redirect of each
 * step. No mail is read: `token` finds the confirmation request that the app stored in MongoDB and
 * builds the `/action/execute/<token>` link from it. `register` and `logIn` send the same form
 * posts used in several steps. `logIn` tells success from failure only by the redirect URL. Each
 * test reuses one link after it has been used, to check that it no longer works.
 */
package pl.edu.sybeto.pci.web.user.action.request;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.test.web.servlet.ResultActions;

import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.pci.repository.request.ConfirmationRequestRecord;
import pl.edu.sybeto.pci.web.AbstractWebContextTest;
import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionRequest;

/**
 * The account jobs through the application's own contexts: registering, activating from the mailed
 * link and logging in; asking for a password reset and setting the new password from its link.
 */
public class AccountLinksTest extends AbstractWebContextTest {

    @Autowired
    private MongoOperations mongoTemplate;

    @Autowired
    private UserService userService;

    @Test
    public void registeredAccountLogsInOnceActivatedFromItsLink() throws Exception {
        // The empty name and the mismatched password check send the form back with errors on
        // exactly those fields. The `register()` call that follows must still succeed, so this
        // attempt must not keep the email.
        mvc.perform(post("/user/register").param("name", "").param("surname", "Nowak").param("email", "ewa@example.org")
                .param("password", "secret1").param("passwordCheck", "secret2"))
                .andExpect(view().name("/user/register")).andExpect(model().attributeHasFieldErrors("userProfile", "name", "passwordCheck"));
        register().andExpect(view().name("/user/register/complete"));
        // A second registration with the same email is refused with an error on the email field.
        register().andExpect(view().name("/user/register")).andExpect(model().attributeHasFieldErrors("userProfile", "email"));
        // The account is registered but not yet active, so the correct password still ends at the
        // login error redirect.
        logIn("ewa@example.org", "secret1").andExpect(redirectedUrl("/login?login_error=1"));

        String link = "/action/execute/" + token("activateUser", "ewa@example.org");
        // Activation lands on the login page and sets the model attribute `pci_auth_pref` to
        // "PCI".
        mvc.perform(get(link)).andExpect(view().name("loginPage")).andExpect(model().attribute("pci_auth_pref", "PCI"));
        logIn("ewa@example.org", "secret1").andExpect(redirectedUrl("/dashboard"));
        // Using the activation link a second time gives the token error view, because the token is
        // consumed by its first use.
        mvc.perform(get(link)).andExpect(view().name("/actionTokenError"));
    }

    @Test
    public void passwordResetLinkSetsTheNewPassword() throws Exception {
        // Creates and activates the user through the service, which skips the registration flow.
        userService.createUser("olek@example.org", "Olek", "Lis", "oldpass1");
        userService.activateUser("olek@example.org");
        mvc.perform(post("/user/requestPasswordReset").param("email", "olek@example.org"))
                .andExpect(view().name("/user/requestPasswordReset/complete"));

        String link = "/action/execute/" + token("requestPasswordReset", "olek@example.org");
        mvc.perform(get(link)).andExpect(view().name("/user/passwordReset"));
        // A mismatched check returns the reset form with a field error. The same link still works
        // at the next step, so a failed validation does not consume the token.
        mvc.perform(post(link).param("password", "newpass1").param("passwordCheck", "newpass2"))
                .andExpect(view().name("/user/passwordReset")).andExpect(model().attributeHasFieldErrors("userProfile", "passwordCheck"));
        mvc.perform(post(link).param("password", "newpass1").param("passwordCheck", "newpass1")).andExpect(view().name("loginPage"));
        // Once the password is set, the link gives the token error view.
        mvc.perform(get(link)).andExpect(view().name("/actionTokenError"));
        logIn("olek@example.org", "oldpass1").andExpect(redirectedUrl("/login?login_error=1"));
        logIn("olek@example.org", "newpass1").andExpect(redirectedUrl("/dashboard"));
    }

    private ResultActions register() throws Exception {
        return mvc.perform(post("/user/register").param("name", "Ewa").param("surname", "Nowak").param("email", "ewa@example.org")
                .param("password", "secret1").param("passwordCheck", "secret1"));
    }

    private ResultActions logIn(String login, String password) throws Exception {
        // Posts to Spring Security's form login endpoint. Success redirects to `/dashboard` and
        // failure to `/login?login_error=1`.
        return mvc.perform(post("/j_spring_security_check").param("j_username", login).param("j_password", password));
    }

    /** the token of the link "mailed" for the action */
    private String token(String action, String login) {
        for (ConfirmationRequestRecord record : mongoTemplate.findAll(ConfirmationRequestRecord.class)) {
            ConfirmableActionRequest request = record.getRequest();
            if (request.getActionName().equals(action) && Arrays.asList(request.getActionParams()).contains("login:" + login)) {
                return request.getToken();
            }
        }
        // When no request matches, the result is null and the link ends in "null".
        return null;
    }
}
