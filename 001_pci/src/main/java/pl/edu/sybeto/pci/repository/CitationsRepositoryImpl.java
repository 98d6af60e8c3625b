/*
 * Stores and queries resolved citations (links from one reference of a source article to a target
 * article) through an updatable entity store, and counts citations for a journal. Each method that
 * reaches the store first checks the citationsEnabled flag and, when it is off, returns a neutral
 * value: nothing, an empty list, an empty page, null or 0. Changes to one citation are a query by
 * citation id plus a partial update that the store applies. Adding a proposal instead loads the
 * whole citation, or builds one from the source article's reference list, and saves it.
 */
package pl.edu.sybeto.pci.repository;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.citations.ResolverType;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationQuery;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationUpdate;
import pl.edu.sybeto.pci.repository.entity.store.UpdatableEntityStore;
import pl.edu.sybeto.pci.services.citations.CitationCountService;

@Service("citationsRepository")
public class CitationsRepositoryImpl extends AbstractRepositoryImpl<ResolvedCitation, ResolvedCitationQuery> 
												implements CitationsRepository, CitationCountService {

	/**
	 * Store that serves both query-plus-partial-update changes and whole-object saves.
	 */
	@Autowired
	private UpdatableEntityStore<ResolvedCitation, ResolvedCitationQuery, ResolvedCitationUpdate> resolvedCitationStore;
	
	/**
	 * Used only to read the source article when a proposal arrives for a citation that has no
	 * record yet.
	 */
	@Autowired
	private ArticleRepository articleRepository;

	/**
	 * Read from configuration; when false, the store is never touched and reads return empty or
	 * null results.
	 */
	@Value("${pci.citations.enabled}")
	private boolean citationsEnabled;
	
	
	
	@Override
	public void confirmCitationTarget(String citationId, ArticleDescription target) {
		if (!citationsEnabled) return;
		
		// Records a human decision: sets the target and resets both change flags, so the citation
		// again matches the findValidCitations queries. It marks the resolver as HUMAN and drops
		// the proposals, the error and the automatic solution date.
		ResolvedCitationUpdate update = new ResolvedCitationUpdate().setTargetArticleDescription(target)
								.setTargetArticleChanged(Boolean.FALSE)
								.setCitationTextChanged(Boolean.FALSE)
								.setResolverType(ResolverType.HUMAN)
								.clearCoansysSolutionDate()
								.removeProposals()
								.removeError();
		ResolvedCitationQuery query = new ResolvedCitationQuery().withCitationId(citationId);
		resolvedCitationStore.update(query, update);
	}
	
	@Override
	public List<ResolvedCitation> findValidCitationsWithSource(String sourceArticleId) {
		if (!citationsEnabled) return Collections.emptyList();
		
		// A citation is valid here only when both the citation text and the target article are
		// flagged as unchanged.
		ResolvedCitationQuery query = new ResolvedCitationQuery().withSourceArticleId(sourceArticleId)
								.withCitationTextChanged(Boolean.FALSE)
								.withTargetArticleChanged(Boolean.FALSE);
		return resolvedCitationStore.find(query);
	}

	@Override
	public List<ResolvedCitation> findValidCitationsWithTarget(String targetArticleId) {
		if (!citationsEnabled) return Collections.emptyList();
		
		ResolvedCitationQuery query = new ResolvedCitationQuery().withTargetArticleId(targetArticleId)
								.withCitationTextChanged(Boolean.FALSE)
								.withTargetArticleChanged(Boolean.FALSE);
		return resolvedCitationStore.find(query);
	}

	@Override
	public void addProposalToCitation(CitationNotification notification, String articleId, int citationIndex) {
		if (!citationsEnabled) return;
		Preconditions.checkNotNull(notification);
		// The enabled check comes before these checks, so when the feature is off even a null
		// notification returns quietly; otherwise a non-proposal notification throws
		// IllegalArgumentException.
		Preconditions.checkArgument(notification.notifiesProposal());
		
		// A citation is found by its source article and reference index. If there is none, a new
		// one is built; if that also gives null (article missing or index past its references),
		// the proposal is dropped without error.
		ResolvedCitation citation = findResolvedCitation(articleId, citationIndex);
		if (citation == null) citation = createUnresolvedCitation(articleId, citationIndex);
		if (citation == null) return;
		citation.addProposal(notification);
		// Adding a proposal clears the checked flag, as adding an error does.
		citation.setChecked(false);
		resolvedCitationStore.save(citation);
	}

	@Override
	public void addErrorToCitation(CitationNotification error, String citationId) {
		if (!citationsEnabled) return;
		
		// Partial update by id: it sets the error and clears checked, and does not first check
		// that the citation exists.
		ResolvedCitationUpdate update = new ResolvedCitationUpdate().setError(error).setChecked(false);
		ResolvedCitationQuery query = new ResolvedCitationQuery().withCitationId(citationId);
		resolvedCitationStore.update(query, update);
	}

	@Override
	public void citationChecked(String citationId, boolean checked) {
		if (!citationsEnabled) return;
		
		ResolvedCitationUpdate update = new ResolvedCitationUpdate().setChecked(checked);
		ResolvedCitationQuery query = new ResolvedCitationQuery().withCitationId(citationId);
		resolvedCitationStore.update(query, update);
	}

	@Override
	public ResultsPage<ResolvedCitation> findUnconfirmedCitations(int first, int maxRes) {
		if (!citationsEnabled) return new ResultsPage<ResolvedCitation>(0, Collections.emptyList());
		
		ResolvedCitationQuery query = new ResolvedCitationQuery().withSortByModificationDateAsc(false)
				.withUnconfirmed().skip(first).limit(maxRes);
		List<ResolvedCitation> citations = resolvedCitationStore.find(query);
		int allQueryResultsCount;
		// When the helper reports that the fetched page holds every result, its size is the total
		// and no count query runs; otherwise the store counts the same query.
		if (ResultsPage.listFitsInFirstPage(first, maxRes, citations)) allQueryResultsCount = citations.size();
		else allQueryResultsCount = resolvedCitationStore.count(query);
		return new ResultsPage<ResolvedCitation>(allQueryResultsCount, citations);
	}

	@Override
	public String findNextUnconfirmed(ResolvedCitation citation) {
		if (!citationsEnabled) return null;
		
		// Keyset navigation: ordering by modification date and then id, kept to citations after
		// the given one, limited to one. The id breaks ties between equal dates, so no citation is
		// skipped or repeated. The result is the id, or null at the end.
		ResolvedCitationQuery query = new ResolvedCitationQuery().withSortByModificationDateAndIdAsc(true)
				.withFollowingByModificationDateAndId(citation).withUnconfirmed().skip(0).limit(1);
		ResolvedCitation nextUnconfirmed = resolvedCitationStore.findOne(query);
		return nextUnconfirmed!=null? nextUnconfirmed.getId() : null;
	}

	@Override
	public String findPreviousUnconfirmed(ResolvedCitation citation) {
		if (!citationsEnabled) return null;
		
		// Same as findNextUnconfirmed with the ordering flag reversed and a preceding filter, so
		// the single hit is the nearest earlier unconfirmed citation.
		ResolvedCitationQuery query = new ResolvedCitationQuery().withSortByModificationDateAndIdAsc(false)
				.withPrecedingByModificationDateAndId(citation).withUnconfirmed().skip(0).limit(1);
		ResolvedCitation nextUnconfirmed = resolvedCitationStore.findOne(query);
		return nextUnconfirmed!=null? nextUnconfirmed.getId() : null;
	}

	@Override
	public ResolvedCitation getById(String citationId) throws ObjectNotFoundException {
		// With the feature off this returns null rather than throwing ObjectNotFoundException, so
		// callers must handle both.
		if (!citationsEnabled) return null;
		
		return resolvedCitationStore.getById(citationId);
	}
	
	@Override
	public void remove(String citationId) {
		if (!citationsEnabled) return;
		
		resolvedCitationStore.remove(citationId);
	}
	
	/**
	 * Creates {@link ResolvedCitation} with source article filled in and no target article
	 */
	private ResolvedCitation createUnresolvedCitation(String sourceArticleId, int citationIndex) {
		// Returns null unless the article exists and the index is below its reference count. The
		// citation text is the reference's text at that index, and the target is left null.
		Article sourceArticle = articleRepository.findById(sourceArticleId);
		ResolvedCitation result = null;
		if (sourceArticle != null && citationIndex < sourceArticle.getReferences().size()) {
			String citationText = sourceArticle.getReferences().get(citationIndex).getRefText();
			ArticleDescription sourceArticleDesc = new ArticleDescription(sourceArticle);
			result = new ResolvedCitation(sourceArticleDesc, null, citationIndex, citationText);
		}
		return result;
	}
	
	private ResolvedCitation findResolvedCitation(String articleId, int citationIndex) {
		// Source article id plus reference index pick out one citation; a null result makes the
		// caller create a new citation.
		ResolvedCitationQuery query = new ResolvedCitationQuery().withSourceArticleId(articleId).withCitationIndex(citationIndex);
		return resolvedCitationStore.findOne(query);
	}

	@Override
	public int countCitations(String citedJournalId, int citedJournalYear,
			int wasCitedInYearsFrom, int wasCitedInYearsTo) {
		if (!citationsEnabled) return 0;
		
		// The cited journal id filters on the target journal, citedJournalYear on the source
		// publication year, and the from–to pair on the target publication year.
		ResolvedCitationQuery query = new ResolvedCitationQuery().withSourcePublishedYear(citedJournalYear)
				.withTargetJournalId(citedJournalId).withTargetPublishedYearRange(wasCitedInYearsFrom, wasCitedInYearsTo);
		return resolvedCitationStore.count(query);
	}
	
	
	@Override
	public int countOutgoingCitations(String citatingJournalId,
			int citatingYear, int citedYearFrom, int citedYearTo) {
		throw new NotImplementedException();
	}

	@Override
	public int countSelfCitations(String journalId, int citatingYear,
			int citedYearFrom, int citedYearTo) {
		throw new NotImplementedException();
	}

	@Override
	public int countAllCitations(int citatingYear) {
		throw new NotImplementedException();
	}
	
}
