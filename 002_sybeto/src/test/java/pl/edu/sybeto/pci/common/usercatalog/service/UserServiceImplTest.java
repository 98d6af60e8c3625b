/*
 * Exercises the user service in a Spring test context. Each test starts from a freshly created and
 * activated user with its own login, then calls authenticate and checks the user it returns, the
 * exception it throws and the counters stored on the user. The tests cover the administrator
 * created at startup, a case-sensitive password check, a password change, lock-out after repeated
 * bad passwords and the refusal of users who are not yet activated.
 */
package pl.edu.sybeto.pci.common.usercatalog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import pl.edu.sybeto.pci.common.usercatalog.model.AccountLockedTemporarilyException;
import pl.edu.sybeto.pci.common.usercatalog.model.AccountNotActivatedException;
import pl.edu.sybeto.pci.common.usercatalog.model.BadPasswordException;
import pl.edu.sybeto.pci.common.usercatalog.model.User;

/**
 * The local user catalog's password check and lock-out, through the Mongo store the program uses.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("usercatalog-test-context.xml")
public class UserServiceImplTest {

    @Autowired
    private UserService userService;

    @Autowired
    private UserRepository userRepository;

    private String login;

    @Before
    public void createActivatedUser() {
        // nanoTime gives each test its own user, so counters and locks set by other tests don't
        // carry over.
        login = "user" + System.nanoTime();
        userService.createUser(login, "Jan", "Kowalski", "good-password", "ROLE_USER");
        userService.activateUser(login);
    }

    @Test
    public void defaultAdminIsCreatedAtStartupAndCanSignIn() {
        User admin = userService.authenticate("admin", "admin-secret");
        assertTrue(admin.getRoles().contains("ROLE_ADMIN"));
    }

    @Test
    public void passwordIsCheckedAgainstTheStoredSaltedHash() {
        User user = userService.authenticate(login, "good-password");
        // The first successful sign-in sets the login count to one. The next check differs only in
        // letter case and must fail.
        assertEquals(1, user.getLoginCount());
        expectBadPassword(login, "Good-password");

        // After the change the old password must be refused and the new one accepted.
        userService.changePassword(login, "new-password");
        expectBadPassword(login, "good-password");
        assertEquals(login, userService.authenticate(login, "new-password").getLogin());
    }

    @Test
    public void sixthBadPasswordLocksTheAccountEvenForTheRightPassword() {
        // Five bad passwords still raise BadPasswordException; the sixth raises
        // AccountLockedTemporarilyException instead.
        for (int i = 0; i < 5; i++) {
            expectBadPassword(login, "wrong");
        }
        try {
            userService.authenticate(login, "wrong");
            fail("the sixth bad password must lock the account");
        } catch (AccountLockedTemporarilyException e) {
            // expected
        }
        try {
            userService.authenticate(login, "good-password");
            fail("a locked account must refuse the right password");
        } catch (AccountLockedTemporarilyException e) {
            // The lock is kept on the stored user, which is read here straight from the
            // repository.
            assertTrue(userRepository.getOneByLogin(login).isLockedTemporarily());
        }
    }

    @Test
    public void successfulLoginClearsTheBadPasswordCount() {
        for (int i = 0; i < 5; i++) {
            expectBadPassword(login, "wrong");
        }
        // A good password after five failures resets the count, so the next failure leaves it at
        // one instead of six, which would have locked the account.
        userService.authenticate(login, "good-password");
        expectBadPassword(login, "wrong");
        assertEquals(1, userService.getByLogin(login).getBadPasswdCount());
    }

    @Test(expected = AccountNotActivatedException.class)
    public void notActivatedUserCannotSignIn() {
        // This user is created without activateUser, so authenticate refuses even the right
        // password.
        userService.createUser("new" + login, "Anna", "Nowak", "good-password");
        userService.authenticate("new" + login, "good-password");
    }

    /**
     * Fails the test unless authenticate throws BadPasswordException. Any other exception
     * propagates and fails the test as well.
     */
    private void expectBadPassword(String login, String password) {
        try {
            userService.authenticate(login, password);
            fail("bad password accepted");
        } catch (BadPasswordException e) {
            // expected
        }
    }
}
