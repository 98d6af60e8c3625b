package pl.edu.sybeto.pci.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Starts the application's own root contexts and the user servlet context against an in-process
 * MongoDB, then logs in through the security filter chain: the default administrator that the user
 * service creates at start, a wrong password, and a page that needs the administrator role.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("004_sybeto/src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration({"classpath:spring/services.xml", "classpath:spring/mongo.xml",
                "classpath:spring/batch.xml", "classpath:spring/security.xml"}),
        @ContextConfiguration("file:004_sybeto/src/main/webapp/WEB-INF/user-servlet.xml")})
public class LoginThroughSecurityChainTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static MongoServer mongo;

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private FilterChainProxy springSecurityFilterChain;

    private MockMvc mvc;

    @BeforeClass
    public static void startMongo() throws Exception {
        mongo = new MongoServer(new MemoryBackend());
        mongo.bind("127.0.0.1", 0);
        System.setProperty("pci.mongodb.port", String.valueOf(mongo.getLocalAddress().getPort()));
        System.setProperty("container.index.path", folder.newFolder("index").getPath());
    }

    @AfterClass
    public static void stopMongo() {
        mongo.shutdownNow();
    }

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(springSecurityFilterChain).build();
    }

    @Test
    public void defaultAdministratorLogsInToTheDashboard() throws Exception {
        mvc.perform(post("/j_spring_security_check").param("j_username", "admin").param("j_password", "admin123"))
                .andExpect(status().isMovedTemporarily())
                .andExpect(redirectedUrl("/dashboard"))
                .andExpect(cookie().value("pci_login", "admin"))
                .andExpect(cookie().value("pci_auth_pref", "PCI"));
    }

    @Test
    public void wrongPasswordReturnsToTheLoginPage() throws Exception {
        mvc.perform(post("/j_spring_security_check").param("j_username", "admin").param("j_password", "wrong"))
                .andExpect(status().isMovedTemporarily())
                .andExpect(redirectedUrl("/login?login_error=1"));
    }

    @Test
    public void citationModerationSendsAnonymousUsersToLogIn() throws Exception {
        mvc.perform(get("/citation/admin/list"))
                .andExpect(status().isMovedTemporarily())
                .andExpect(redirectedUrl("http://localhost/login"));
    }
}
