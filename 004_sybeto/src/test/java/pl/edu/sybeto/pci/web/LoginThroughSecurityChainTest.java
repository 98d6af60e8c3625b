/*
 * Posts to the login processing URL and requests a protected page through the full security filter
 * chain of the shared web context. It checks the redirects and, after a successful login, the
 * cookies that are set.
 */
package pl.edu.sybeto.pci.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

/**
 * Over the application's own contexts (AbstractWebContextTest), logs in through the security filter
 * chain: the default administrator that the user service creates at start, a wrong password, and a
 * page that needs the administrator role.
 */
public class LoginThroughSecurityChainTest extends AbstractWebContextTest {

    @Test
    public void defaultAdministratorLogsInToTheDashboard() throws Exception {
        // On success the chain redirects to /dashboard and sets cookies holding the login name and
        // the authentication preference.
        mvc.perform(post("/j_spring_security_check").param("j_username", "admin").param("j_password", "admin123"))
                .andExpect(status().isMovedTemporarily())
                .andExpect(redirectedUrl("/dashboard"))
                .andExpect(cookie().value("pci_login", "admin"))
                .andExpect(cookie().value("pci_auth_pref", "PCI"));
    }

    @Test
    public void wrongPasswordReturnsToTheLoginPage() throws Exception {
        // A failed login redirects back to the login page with the login_error flag instead of
        // signing in.
        mvc.perform(post("/j_spring_security_check").param("j_username", "admin").param("j_password", "wrong"))
                .andExpect(status().isMovedTemporarily())
                .andExpect(redirectedUrl("/login?login_error=1"));
    }

    @Test
    public void citationModerationSendsAnonymousUsersToLogIn() throws Exception {
        // No session is attached, so the anonymous request is redirected to the absolute login
        // URL.
        mvc.perform(get("/citation/admin/list"))
                .andExpect(status().isMovedTemporarily())
                .andExpect(redirectedUrl("http://localhost/login"));
    }
}
