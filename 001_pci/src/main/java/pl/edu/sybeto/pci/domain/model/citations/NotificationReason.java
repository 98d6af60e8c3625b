/*
 * Two kinds of citation notification: an error report or a proposal.
 */
package pl.edu.sybeto.pci.domain.model.citations;

public enum NotificationReason {

	ERROR, PROPOSAL
}
