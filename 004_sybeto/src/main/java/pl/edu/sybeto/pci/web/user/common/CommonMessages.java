/*
 * Holds the localization key of the journal-approval-removed notification.
 */
package pl.edu.sybeto.pci.web.user.common;

public class CommonMessages {
	public static String MSG_JOURNAL_APPROVAL_REMOVED = "msg.journal.approve.approvalRemoved";
}
