/*
 * Prepares citation data for display. It turns a resolved citation's proposal notifications into
 * proposal view objects carrying article descriptions, and it adds a localized label for each
 * pending request flag. Messages are resolved in the locale that LocaleContextHolder binds to the
 * current thread.
 */
package pl.edu.sybeto.pci.web.user.common;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.web.user.action.citations.ProposalVO;

@Service
public class CitationsUtil {

	private static final String TEXT_CHANGED_MSG_CODE = "citation.admin.list.request.textChanged";
	private static final String TARGET_CHANGED_MSG_CODE = "citation.admin.list.request.targetChanged";
	private static final String ERROR_MSG_CODE = "citation.admin.list.request.error";
	private static final String PROPOSAL_MSG_CODE = "citation.admin.list.request.proposal";
	
	@Autowired
	private MessageSource messageSource;
	
	@Autowired
	private ArticleRepository articleRepository;
	
	/**
	 * Keeps the notifications' order but drops those that are not proposals, those with no
	 * proposed article id, and those whose article the repository does not find. The list can
	 * therefore be shorter than getProposals() or empty. Each kept notification costs one
	 * repository lookup.
	 */
	public List<ProposalVO> getProposalVOs(ResolvedCitation resolvedCitation) {
		List<ProposalVO> proposals = new ArrayList<>();
		for (CitationNotification notification : resolvedCitation.getProposals()) {
			if (isNotEmptyProposal(notification)) {
				createAndAddProposalVO(proposals, notification);
			}
		}
		return proposals;
	}

	private void createAndAddProposalVO(List<ProposalVO> proposals, CitationNotification notification) {
		Article article = articleRepository.findById(notification.getProposedArticleId());
		if (article != null) {
			ProposalVO proposalVO = new ProposalVO(new ArticleDescription(article), notification.getAuthor());
			proposals.add(proposalVO);
		}
	}

	private boolean isNotEmptyProposal(CitationNotification notification) {
		return notification.notifiesProposal() && notification.getProposedArticleId() != null;
	}
	
	/**
	 * Appends to the caller's list without clearing it, in a fixed order: text changed, target
	 * changed, error, proposal. A citation with all four flags adds four messages; one with none
	 * adds nothing.
	 */
	public void prepareRequestsDescriptions(ResolvedCitation resolvedCitation, List<String> descriptions) {
		if (resolvedCitation.isCitationTextChanged()) {
			descriptions.add(messageSource.getMessage(TEXT_CHANGED_MSG_CODE, null, LocaleContextHolder.getLocale()));
		}
		if (resolvedCitation.isTargetArticleChanged()) {
			descriptions.add(messageSource.getMessage(TARGET_CHANGED_MSG_CODE, null, LocaleContextHolder.getLocale()));
		}
		if (resolvedCitation.hasError()) {
			descriptions.add(messageSource.getMessage(ERROR_MSG_CODE, null, LocaleContextHolder.getLocale()));
		}
		if (resolvedCitation.hasProposals()) {
			descriptions.add(messageSource.getMessage(PROPOSAL_MSG_CODE, null, LocaleContextHolder.getLocale()));
		}
	}
}
