/*
 * Derives the tags stored with each import record: the user's login, one journal PBN id per
 * journal statistics entry, and the status, each as a property named after its enum constant.
 * Every value passes through a null-to-empty-string conversion, so a missing user or status still
 * yields a tag with an empty value.
 */
package pl.edu.sybeto.pci.repository.imports;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.imports.ImportExecutionInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportStatus;
import pl.edu.sybeto.pci.domain.model.imports.ImportUserInfo;
import pl.edu.sybeto.pci.domain.model.imports.JournalImportStats;

public enum ImportTag {

    MODIFIED_JOURNAL_PBNID,
    STATUS,
    USER_LOGIN;

    /**
     * Order is login, journal ids, then status; an import with two journal statistics entries
     * yields four tags.
     */
    public static Collection<Tag> tags(ImportInfo importInfo) {
        List<Tag> result = Lists.newArrayList();
        result.add(userLogin(importInfo.getUser()));
        result.addAll(modifiedJournalPbnIds(importInfo.getExecutionInfo()));
        result.add(status(importInfo.getStatus()));
        return result;
    }

    public static Tag status(ImportStatus status) {
        return property(STATUS, status);
    }

    public static Tag modifiedJournalPbnId(String pbnId) {
        return property(MODIFIED_JOURNAL_PBNID, pbnId);
    }

    public static Tag userLogin(String login) {
        return property(USER_LOGIN, login);
    }

    private static Collection<? extends Property> modifiedJournalPbnIds(ImportExecutionInfo executionInfo) {
        List<Property> result = Lists.newArrayList();
        // Missing execution info or missing statistics yield no journal tags at all.
        if (executionInfo != null && executionInfo.getJournalImportStats() != null) {
            for (JournalImportStats stats : executionInfo.getJournalImportStats()) {
                result.add(property(MODIFIED_JOURNAL_PBNID, stats.getJournalPbnId()));
            }
        }
        return result;
    }

    private static Tag userLogin(ImportUserInfo user) {
        String login = user == null ? "" : user.getLogin();
        return userLogin(login);
    }

    private static Property property(ImportTag tag, String value) {
        return new Property(tag.name(), StringUtils.defaultString(value));
    }

    /**
     * Overload resolution picks this for non-String arguments such as ImportStatus;
     * ObjectUtils.toString maps null to an empty string before the String overload applies
     * defaultString.
     */
    private static Property property(ImportTag tag, Object value) {
        return property(tag, ObjectUtils.toString(value));
    }
}
