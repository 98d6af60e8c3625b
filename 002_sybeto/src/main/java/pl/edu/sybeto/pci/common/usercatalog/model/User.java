package pl.edu.sybeto.pci.common.usercatalog.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.util.RandomDataGenerator;
import pl.edu.sybeto.pci.common.store.model.Entity;
import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.sedno.common.util.Md5Generator;

/**
 * User representation.
 * In the database a login uniquely identify a user
 */
public class User extends Entity {
	
	private static transient Logger logger = LoggerFactory.getLogger(User.class);
	
	public static final int PASSWD_MIN_LEN = 6;
	
	public static final String LOGIN_TAG = "LOGIN";

    /**
     * After this nr of unsuccessful tries to authenticate an account will be lock down.
     * The index n is associated with the lock account time after nth unsuccessful trial.
     * Please note, that this list is 0 based and is affected by {@link #getBadPasswdCount()}
     */
    public static final List<Integer> LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS =
            new ImmutableList.Builder<Integer>()
                    .add(0, 0, 0, 0, 0, 5, 60) // this 7 numbers
                    .build();


    public static enum ActivationStatus {
	    WAITING_FOR_ACTIVATION, ACTIVATED
	}

	private String login;
	private String firstName;
	private String lastName;
	private String passwdHash;
	private String passwdSalt;

	/** roles that this user has granted */
	private Set<String> roles = Sets.newHashSet();

    /** NULL if not yet logged in */
	private Date lastSuccessfulLogin;

	private int loginCount;

	private int badPasswdCount;

	// if not null said date until the account will be locked
    private Date accountLockedUntil;
    
    // whether the account is disabled
    private boolean accountDisabled;
    
    // whether the account is locked
    private boolean accountLocked;
    
    // account activated flag
    private ActivationStatus status;

	@SuppressWarnings("unused")
	protected User() {
		// empty
	}
	
	/**
	 * Creates a User object with minimal set of properties. 
	 * 
	 * @param login  login of the user. Not blank.
	 */
	public User(String login) {
		Preconditions.checkArgument(StringUtils.isNotBlank(login));
		this.login = login;
	}

	/**
	 * Creates a User object with basic (used in UI) set of properties.
	 * 
	 * @param login  login of the user. Not blank.
	 * @param firstName  user's first name
	 * @param lastName  user's last name
	 */
	public User(String login, String firstName, String lastName) {
		this(login);
		this.firstName = firstName;
		this.lastName = lastName;
	}
	
	public void init() {
		status = ActivationStatus.WAITING_FOR_ACTIVATION;
	}

	public void activate() {
        Preconditions.checkState(this.status != null && this.status == ActivationStatus.WAITING_FOR_ACTIVATION);
        this.status = ActivationStatus.ACTIVATED;
    }

	public boolean isActivated() {
		return ActivationStatus.ACTIVATED.equals(status);
	}

	public boolean isLockedTemporarily() {
		return accountLockedUntil != null && accountLockedUntil.after(new Date());
	}

	public boolean isLocked() {
		return isAccountLocked() || isLockedTemporarily();
	}

    @Override
    public Set<Tag> getTags() {
        return ImmutableSet.of(new Property(LOGIN_TAG, getLogin()));
    }

    public void lockAccount() {
		this.accountLocked = true;
		this.accountLockedUntil = null;

		logger.info("locking account [" + getLogin() + "]");
	}

    public void unlock() {
        this.accountLocked = false;
        this.accountLockedUntil = null;
    }

    private void clearBadPasswdCounter() {
        this.badPasswdCount = 0;
    }

    public void lockAccountTemporarily(int lockForMinutes) {
		Preconditions.checkArgument(lockForMinutes > 0);

		this.accountLocked = false;
		this.accountLockedUntil = DateUtils.addMinutes(new Date(), lockForMinutes);

		logger.info("temporarily locking account [" + getLogin() + "], locked until: " + getAccountLockedUntil());
	}

	public void disableAccount() {
		this.accountDisabled = true;
	}

	public int getAttemptsLeft() {
        int tries = 0;
        for (int i = this.badPasswdCount; i < LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS.size(); i++) {
            if (LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS.get(i) == 0)
                tries++;
            else
                break;
        }
        return tries;
	}

	public void registerBadPasswdEntered() {
        this.badPasswdCount++;
        logger.info("bad passwd entered by [" + getLogin() + "], attempts left: " + getAttemptsLeft());
        if (accountLocked)
            return;
        // lock account forever when number of bad passwd attempts is exceeded.
        if (this.badPasswdCount > LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS.size())
            lockAccount();
        else {
            int lockForMinutes = LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS.get(
                    this.badPasswdCount - 1);
            if (lockForMinutes > 0)
                lockAccountTemporarily(lockForMinutes);
        }
    }

    public void registerSuccesfulLogin() {
        this.lastSuccessfulLogin = new Date();
        this.loginCount++;
        unlock();
        clearBadPasswdCounter();
    }

    public boolean grantRole(String role) {
		return roles.add(role);
	}
	
	public boolean revokeRole(String role) {
		return roles.remove(role);
	}

	public ActivationStatus getStatus() {
		return status;
	}

	public String getLogin() {
		return login;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPasswdHash() {
		return passwdHash;
	}

	public String getPasswdSalt() {
		return passwdSalt;
	}

	public Set<String> getRoles() {
		return Collections.unmodifiableSet(roles);
	}

    public Date getLastSuccessfulLogin() {
		return lastSuccessfulLogin;
	}

	public int getLoginCount() {
		return loginCount;
	}

    public int getBadPasswdCount() {
        return badPasswdCount;
    }

	public Date getAccountLockedUntil() {
		return accountLockedUntil;
	}

	public boolean isAccountDisabled() {
		return accountDisabled;
	}
	
	public boolean isAccountLocked() {
		return accountLocked;
	}

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void updatePassword(String password) {
        if (password == null || password.length() < PASSWD_MIN_LEN)
            throw new PasswordIsTooShort(PASSWD_MIN_LEN);

        this.passwdSalt = RandomDataGenerator.randomString(10);
        this.passwdHash = Md5Generator.doSaltedMd5(password, this.passwdSalt);

    }
}
