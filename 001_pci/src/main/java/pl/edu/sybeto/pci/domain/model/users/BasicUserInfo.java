package pl.edu.sybeto.pci.domain.model.users;

import org.apache.commons.lang.StringUtils;

/**
 * A plain copy of a user's login and names, as stored with the records the user changed.
 */
public class BasicUserInfo implements UserInfo {

    private String login;

    private String firstName;

    private String lastName;

    public BasicUserInfo() {
        super();
    }

    public BasicUserInfo(UserInfo user) {
        copy(user);
    }

    public void copy(UserInfo user) {
        login = user.getLogin();
        firstName = user.getFirstName();
        lastName = user.getLastName();
    }

    @Override
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Null names are left out, so a user with only a last name gives just that name.
     */
    @Override
    public String getFullName() {
        return StringUtils.join(new String[]{firstName, lastName}, " ").trim();
    }
}
