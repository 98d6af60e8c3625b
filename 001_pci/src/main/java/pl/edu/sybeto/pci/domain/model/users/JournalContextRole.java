/*
 * A role tied to one journal. The journal id is folded into the authority string, so Role's
 * equality and hashing tell apart the same role held for different journals.
 */
package pl.edu.sybeto.pci.domain.model.users;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

public class JournalContextRole extends Role {

    private String pbnJournalId;

    public JournalContextRole(RoleName roleName, String pbnJournalId) {
        super(roleName);
        // Runs after super, so a null role name is reported before a blank or null journal id.
        Preconditions.checkArgument(StringUtils.isNotBlank(pbnJournalId));
        this.pbnJournalId = pbnJournalId;
    }

    public String getPbnJournalId() {
        return pbnJournalId;
    }

    @Override
    public String getAuthority() {
        // Example: JOURNAL_REPRESENTATIVE with id 42 gives
        // "JOURNAL_REPRESENTATIVE:JournalContextRole:42".
        return getRoleName().name() + ":JournalContextRole:" + pbnJournalId;
    }
}
