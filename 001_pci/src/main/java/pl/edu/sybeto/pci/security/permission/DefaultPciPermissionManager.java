/*
 * Decides whether the current user may read or write a journal, issue or article. It first finds
 * the PBN id of the journal the entity belongs to, then checks the user's write rights on that id.
 * Two inner visitors dispatch on the entity type: one climbs from article to issue to journal for
 * the PBN id, reloading the journal from the repository when it has no id; the other treats only
 * articles as possible drafts. When no PBN id is found, local admins keep full access and other
 * users may only read non-drafts.
 */
package pl.edu.sybeto.pci.security.permission;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.EntityVisitor;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.Permission;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;

/**
 * Default {@link PciPermissionManager} implementation.
 */
public class DefaultPciPermissionManager implements PciPermissionManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultPciPermissionManager.class);

    @Autowired
    private UserContextHolder userContextHolder;

    @Autowired
    private JournalRepository journalRepository;

    private final JournalPbnIdVisitor journalPbnIdVisitor = new JournalPbnIdVisitor();
    private final NotDraftVisitor notDraftVisitor = new NotDraftVisitor();


    @Override
    public boolean hasPermission(HierarchicEntity entity, Permission permission) {
        // Both arguments are required; null fails at once with NullPointerException.
        Preconditions.checkNotNull(entity);
        Preconditions.checkNotNull(permission);


        AbstractPciUser user = userContextHolder.getCurrentUser();

        String pbnId = pbnIdOfJournal(entity);

        return hasPermission(pbnId, entity, user, permission);
    }

    @Override
    public boolean hasPermission(HierarchicEntity entity, String permission) {
        // Turns the name into a Permission and delegates to the typed check.
        return hasPermission(entity, Permission.permission(permission));
    }



    private boolean hasPermission(String pbnId, HierarchicEntity entity, AbstractPciUser user, Permission permission) {
        // A null or empty id switches to a role-based check instead of journal rights.
        if (StringUtils.isEmpty(pbnId)) {
            logger.warn("Journal PBN id could not be determined for entity {}", entity.getId());
            return hasPermissionWithUndeterminedPbnId(entity, user, permission);
        }


        boolean result = false;
        switch (permission) {
            case READ:
                // Non-drafts are readable by anyone; a draft article can be read only by a user
                // with write rights on its journal.
                result = isNotDraft(entity) || user.hasWritePermissionOnPbnId(pbnId);
                break;
            case WRITE:
                result = user.hasWritePermissionOnPbnId(pbnId);
                break;
            // Any other permission value stays false.
            default:
                break;
        }

        return result;
    }


    /**
     * Resolves the user and PBN id once and reuses them for every Permission value, so the journal
     * lookup runs once per call here.
     */
    protected EntityPermissions entityPermissionsFor(HierarchicEntity entity) {
        EntityPermissions result = new EntityPermissions();
        AbstractPciUser user = userContextHolder.getCurrentUser();
        String pbnId = pbnIdOfJournal(entity);


        for (Permission permission : Permission.values()) {
            result.setPermission(permission, hasPermission(pbnId, entity, user, permission));
        }

        return result;
    }


    private boolean hasPermissionWithUndeterminedPbnId(HierarchicEntity entity, AbstractPciUser user, Permission permission) {
        // Example: a non-admin asking READ on a draft article gets false, on a published one true;
        // WRITE is granted here only to local admins.
        return isLocalAdmin(user) || (permission == Permission.READ && isNotDraft(entity));
    }

    protected boolean isLocalAdmin(AbstractPciUser user) {
        // Returns true as soon as any authority has the PCI_ADMIN role name; a user with no roles
        // is not an admin.
        for (Role role : user.getAuthorities()) {
            if (isLocalAdmin(role)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLocalAdmin(Role role) {
        return RoleName.PCI_ADMIN == role.getRoleName();
    }


    private boolean isNotDraft(HierarchicEntity entity) {
        return entity.accept(notDraftVisitor);
    }



    /**
     * Determines PBN id of journal the entity belongs to.
     *
     * @param entity entity to find journal
     * @return PBN id of related journal
     */
    private String pbnIdOfJournal(HierarchicEntity entity) {
        return entity.accept(journalPbnIdVisitor);
    }

    private String journalPbnId(Article article) {
        return journalPbnId(article.getJournalIssue());
    }

    private String journalPbnId(JournalIssue issue) {
        return journalPbnId(issue.getJournal());
    }

    private String journalPbnId(Journal journal) {
        String result;

        // A journal that has a PBN id is used as is; otherwise it is reloaded by id and the stored
        // journal's PBN id is returned, which may itself be empty.
        if (StringUtils.isNotEmpty(journal.getPbnId())) {
            result = journal.getPbnId();
        } else {
            logger.debug("Journal is a stub, reading journal {} from repository...", journal.getId());
            Journal repoJournal = journalRepository.getById(journal.getId(), false);
            result = repoJournal.getPbnId();
        }

        return result;
    }


    private class JournalPbnIdVisitor implements EntityVisitor<String> {
        @Override
        public String visit(Journal journal) {
            return journalPbnId(journal);
        }

        @Override
        public String visit(JournalIssue journalIssue) {
            return journalPbnId(journalIssue);
        }

        @Override
        public String visit(Article article) {
            return journalPbnId(article);
        }
    }


    private class NotDraftVisitor implements EntityVisitor<Boolean> {
        @Override
        public Boolean visit(Journal journal) {
            return true;
        }

        @Override
        public Boolean visit(JournalIssue journalIssue) {
            return true;
        }

        @Override
        public Boolean visit(Article article) {
            // Only articles can be drafts; journals and issues always count as not draft.
            return !article.isDraft();
        }
    }
}
