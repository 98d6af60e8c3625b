/*
 * Holds an authenticated user built once from a login, names, roles and authentication type. The
 * constructor derives the admin flag and the set of represented journal PBN ids from the roles, so
 * later queries only read final fields. Write permission combines both: admins may write to any
 * id, others only to journals they represent. The roles are exposed as an unmodifiable view, so
 * later changes to the caller's collection show through getAuthorities but not in the admin flag
 * or journal ids derived here.
 */
package pl.edu.sybeto.pci.domain.model.users;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class PciUser implements AbstractPciUser {

    private final String login;
    private final String firstName;
    private final String lastName;
    private final Collection<Role> roles;
    private final Set<String> ownedJournalsPbnIds;
    private final boolean admin;
    private final AbstractPciUser.AuthenticationType authenticationType;

    public PciUser(String login, String firstName, String lastName,
                   Collection<Role> roles, AbstractPciUser.AuthenticationType authenticationType) {
        super();
        this.login = login;
        // Null names become empty strings, so getFullName never contains "null".
        this.firstName = StringUtils.defaultString(firstName);
        this.lastName = StringUtils.defaultString(lastName);
        this.roles = Collections.unmodifiableCollection(roles);
        this.ownedJournalsPbnIds = extractJournalsPbnIds(roles);
        this.admin = hasAdminRole(roles);
        this.authenticationType = authenticationType;
    }

    @Override
    public String getLogin() {
        return this.login;
    }

    @Override
    public String getFirstName() {
        return this.firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getFullName() {
        // Trimming drops the separator when one name is empty, e.g. first "X" and last "" give "X"
        // rather than "X ".
        return (getFirstName() + " " + getLastName()).trim();
    }

    @Override
    public Collection<Role> getAuthorities() {
        return this.roles;
    }

    @Override
    public AbstractPciUser.AuthenticationType getAuthenticationType() {
        return this.authenticationType;
    }

    @Override
    public String toString() {
        return getLogin();
    }
    
    @Override
    public Set<String> getOwnedJournalsPbnIds() {
        return this.ownedJournalsPbnIds;
    }

    @Override
    public boolean hasWritePermissionOnPbnId(String pbnId) {
        return this.isAdmin() || ownsJournal(pbnId);
    }
    
    @Override
    public boolean isAuthenticated() {
        return true;
    }
    
    @Override
    public boolean isAdmin() {
        return this.admin;
    }

    
    private Set<String> extractJournalsPbnIds(Collection<Role> roles) {
        Set<String> result = Sets.newHashSet();
        for (Role role : roles) {
            // Only journal roles named JOURNAL_REPRESENTATIVE contribute; other journal roles get
            // null from extractPbnId and are skipped, as are empty ids.
            if (role instanceof JournalContextRole) {
                String pbnId = extractPbnId((JournalContextRole)role);
                if (StringUtils.isNotEmpty(pbnId)) {
                    result.add(pbnId);
                }
            }
        }
        return Collections.unmodifiableSet(result);
    }

    private String extractPbnId(JournalContextRole role) {
        return (RoleName.JOURNAL_REPRESENTATIVE == role.getRoleName()) ? role.getPbnJournalId() : null;
    }

    /**
     * Stops at the first PCI_ADMIN role; an empty role collection gives false.
     */
    private boolean hasAdminRole(Collection<Role> roles) {
        for (Role role : roles) {
            if (RoleName.PCI_ADMIN == role.getRoleName()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Null and empty ids are never added, so asking about either returns false here.
     */
    private final boolean ownsJournal(String pbnId) {
        return this.ownedJournalsPbnIds.contains(pbnId);
    }
}
