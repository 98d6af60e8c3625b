package pl.edu.sybeto.pci.domain.model.users;

/**
 * A read-only view of a user: the login, the first and last names, and a combined full name.
 */
public interface UserInfo {

    public abstract String getLogin();

    public abstract String getFirstName();

    public abstract String getLastName();

    public abstract String getFullName();
}
