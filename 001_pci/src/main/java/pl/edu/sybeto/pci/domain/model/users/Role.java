/*
 * A Spring Security granted authority named by a RoleName. toString, equals and hashCode all go
 * through getAuthority, so a subclass that overrides it changes how roles compare.
 */
package pl.edu.sybeto.pci.domain.model.users;

import com.google.common.base.Preconditions;

import org.springframework.security.core.GrantedAuthority;

public class Role implements GrantedAuthority {

    private static final long serialVersionUID = 7893324953871553388L;

    private final RoleName roleName;

    public Role(RoleName roleName) {
        // A null role name is rejected at once, since getAuthority dereferences it.
        Preconditions.checkArgument(roleName != null);
        this.roleName = roleName;
    }

    public RoleName getRoleName() {
        return roleName;
    }

    @Override
    public String toString() {
        return getAuthority();
    }

    @Override
    public String getAuthority() {
        return roleName.name();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares authority strings, so a plain Role never equals a JournalContextRole with the
        // same name, because their authority texts differ.
        if ((obj != null) && (obj instanceof Role)) {
            return this.toString().equals(obj.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }
}
