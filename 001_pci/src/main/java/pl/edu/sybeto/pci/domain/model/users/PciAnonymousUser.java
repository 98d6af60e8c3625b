/*
 * Represents the unauthenticated user: a stateless object with no roles, no owned journals, no
 * admin rights and authentication type NONE, so every permission query answers no.
 */
package pl.edu.sybeto.pci.domain.model.users;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PciAnonymousUser implements AbstractPciUser {
    
    /**
     * Every anonymous instance reports this same fixed login.
     */
    private final static String LOGIN = "anonymousPolindexUser";
    
    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public String getLogin() {
        return LOGIN;
    }

    @Override
    public String getFirstName() {
        return "";
    }

    @Override
    public String getLastName() {
        return "";
    }

    @Override
    public String getFullName() {
        return "Anonymous user";
    }

    @Override
    public List<Role> getAuthorities() {
        return Collections.emptyList();
    }

    @Override
    public Set<String> getOwnedJournalsPbnIds() {
        return Collections.emptySet();
    }

    /**
     * Refuses every id, null included, since the user owns no journals and is never admin.
     */
    @Override
    public boolean hasWritePermissionOnPbnId(String pbnId) {
        return false;
    }

    @Override
    public AbstractPciUser.AuthenticationType getAuthenticationType() {
        return AbstractPciUser.AuthenticationType.NONE;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }

}
