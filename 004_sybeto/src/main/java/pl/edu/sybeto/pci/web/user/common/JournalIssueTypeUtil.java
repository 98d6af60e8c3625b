package pl.edu.sybeto.pci.web.user.common;

/**
 * Has no members.
 */
public class JournalIssueTypeUtil {}
