package pl.edu.sybeto.pci.web;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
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
 * The application's own root contexts and user servlet context over an in-process MongoDB and an index
 * under target/, started once for every test class that extends this (Spring caches the contexts, so
 * the database lives as long as the test run), with MockMvc through the security filter chain.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("004_sybeto/src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration({"classpath:spring/services.xml", "classpath:spring/mongo.xml",
                "classpath:spring/batch.xml", "classpath:spring/security.xml"}),
        @ContextConfiguration("file:004_sybeto/src/main/webapp/WEB-INF/user-servlet.xml")})
public abstract class WebContextTestBase {

    static {
        MongoServer mongo = new MongoServer(new MemoryBackend());
        mongo.bind("127.0.0.1", 0);
        System.setProperty("pci.mongodb.port", String.valueOf(mongo.getLocalAddress().getPort()));
        try {
            System.setProperty("container.index.path", Files.createTempDirectory(Paths.get("target"), "index").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected WebApplicationContext context;

    @Autowired
    private FilterChainProxy springSecurityFilterChain;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(springSecurityFilterChain).build();
    }
}
