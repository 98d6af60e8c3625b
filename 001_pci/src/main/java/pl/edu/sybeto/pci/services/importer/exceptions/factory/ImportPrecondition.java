package pl.edu.sybeto.pci.services.importer.exceptions.factory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.services.importer.InboundArticle;

/**
 * Throws (using {@link ImportExceptionFactory}) precondition exceptions if some data
 * is not found, or is in wrong format. This is common pattern in the import code
 * to check some data before further processing. Using centralized approach simplifies
 * error handling.
 */
@Component
public class ImportPrecondition {
	@Autowired
	private ImportExceptionFactory exceptionFactory;

	/**
	 * When expression is false, throws an IMPORT_PRECONDITION_ERROR exception with errorMsg as
	 * MESSAGE_PARAM; otherwise returns normally.
	 */
	public void expect(boolean expression, String errorMsg) {
		if (!expression) {
			throwPreconditionException(errorMsg);
		}
	}

	/**
	 * Always throws.
	 */
	private void throwPreconditionException(String msg) {
		throw exceptionFactory
				.forCode(EventCode.IMPORT_PRECONDITION_ERROR)
				.withParameter(EventParameter.MESSAGE_PARAM, msg)
				.build();
	}

	/**
	 * Checks only the resolved journal; the source stub is read just to build the message.
	 */
	public void expectResolvedJournal(InboundArticle item) {
		if (item.getResolvedJournal() == null) {
			throwPreconditionException("unresolved journal (" + journalStubName(item) + ")");
		}
	}

	public void expectResolvedIssue(InboundArticle item) {
		if (item.getResolvedJournalIssue() == null) {
			throwPreconditionException("unresolved issue (" + issueStubDescription(item) + ")");
		}
	}

	/**
	 * A missing stub gives an empty name, e.g. "unresolved journal ()", instead of failing on
	 * null.
	 */
	private String journalStubName(InboundArticle item) {
		return item.getSourceJournalStub() == null ? "" : item.getSourceJournalStub().getTitle();
	}

	private String issueStubDescription(InboundArticle item) {
		return item.getSourceJournalIssueStub() == null ?
				"" : item.getSourceJournalIssueStub().getFullName();
	}
}
