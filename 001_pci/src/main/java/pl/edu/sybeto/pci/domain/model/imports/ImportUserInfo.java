package pl.edu.sybeto.pci.domain.model.imports;

import java.util.Collection;

import pl.edu.sybeto.pci.domain.model.users.Role;

/**
 * The user who started an import, stored with it so the import can later run on that user's
 * behalf.
 */
public class ImportUserInfo {
    private String login;
    private String firstName;
    private String lastName;
    private Collection<Role> roles;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Collection<Role> getRoles() {
        return roles;
    }

    public void setRoles(Collection<Role> roles) {
        this.roles = roles;
    }
}
