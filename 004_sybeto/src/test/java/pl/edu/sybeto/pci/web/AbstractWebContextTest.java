package pl.edu.sybeto.pci.web;

import com.google.common.io.Files;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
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

import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;

/**
 * The application's own root contexts and user servlet context over an in-process MongoDB, with a
 * MockMvc behind the security filter chain. Spring keeps the contexts for every test class of the
 * run, so MongoDB starts once and lives as long as they do; imports run a moment after they wait.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("004_sybeto/src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration(name = "root", value = {"classpath:spring/services.xml", "classpath:spring/mongo.xml",
                "classpath:spring/batch.xml", "classpath:spring/security.xml"}),
        @ContextConfiguration(name = "servlet", value = "file:004_sybeto/src/main/webapp/WEB-INF/user-servlet.xml")})
public abstract class AbstractWebContextTest {

    static {
        MongoServer mongo = new MongoServer(new MemoryBackend());
        mongo.bind("127.0.0.1", 0);
        System.setProperty("pci.mongodb.port", String.valueOf(mongo.getLocalAddress().getPort()));
        System.setProperty("container.index.path", Files.createTempDir().getPath());
        System.setProperty("pci.schedule.imports.delay", "100");
    }

    @Autowired
    protected WebApplicationContext context;

    @Autowired
    private FilterChainProxy springSecurityFilterChain;

    protected MockMvc mvc;

    /** a session in which the given user is signed in */
    protected static MockHttpSession sessionOf(AbstractPciUser user) {
        SecurityContext context = new SecurityContextImpl();
        context.setAuthentication(new PreAuthenticatedAuthenticationToken(user, null, user.getAuthorities()));
        MockHttpSession session = new MockHttpSession();
        session.setAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY, context);
        return session;
    }

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(springSecurityFilterChain).build();
    }
}
