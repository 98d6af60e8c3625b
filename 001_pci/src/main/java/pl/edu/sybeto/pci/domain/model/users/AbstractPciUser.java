/*
 * Describes an application user: authentication state and type, admin flag, role authorities, and
 * the journal PBN ids the user may write to.
 */
package pl.edu.sybeto.pci.domain.model.users;

import java.util.Collection;
import java.util.Set;

public interface AbstractPciUser extends UserInfo {

    boolean isAuthenticated();

    boolean isAdmin();

    public AuthenticationType getAuthenticationType();
    
    public Collection<Role> getAuthorities();

    public Set<String> getOwnedJournalsPbnIds();

    public boolean hasWritePermissionOnPbnId(String pbnId);
    
    public enum AuthenticationType {
        NONE, LOCAL, PBN, SYSTEM;
    }
}
