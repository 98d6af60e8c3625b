/*
 * Serves the article browse page. Because setupArticleBrowse is a @ModelAttribute method, Spring
 * runs it before the handler on each request to this controller. It loads the article by the path
 * id and adds it to the model, together with the outgoing and incoming citation lists and the
 * language and type labels. browseArticle then receives that same article from the model, so the
 * permission expression can test it, and adds the journal and the article's order within its issue
 * before naming the view. Outgoing citations are matched to the article's own references by
 * position; incoming ones are shown as stored.
 */
package pl.edu.sybeto.pci.web.user.browse.controller.article;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.citations.ArticleDescription;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.dict.ArticleTypeDict;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.CitationsRepository;
import pl.edu.sybeto.pci.services.order.OrderInfoService;
import pl.edu.sybeto.pci.web.user.action.citations.CitationVO;
import pl.edu.sybeto.pci.web.user.common.CitationsUtil;
import pl.edu.sybeto.pci.web.user.common.language.LanguageDisplay;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;

@Controller 
public class ArticleBrowseController {

	private static final String ARTICLE_MODEL_ATTR = "article";
	private static final String ARTICLE_ORDER_MODEL_ATTR = "articleOrder";
	private static final String ARTICLE_LANGUAGE_ATTR = "articleLanguage";
	private static final String ARTICLE_TYPE_ATTR = "articleType";
	
	private static final String JOURNAL_MODEL_ATTR = "journal";
	
	private static final String CITATIONS_POINTING_FROM_THIS_MODEL_ATTR = "citationsPointingFromThis";
	private static final String CITATIONS_POINTING_TO_THIS_MODEL_ATTR = "citationsPointingToThis";
	
	
	@Autowired
	private ArticleRepository articleRepository;
	
	@Autowired
	private CitationsRepository citationsRepository;
	
	@Autowired
	private OrderInfoService orderInfoService;
	
	@Autowired
	private LanguageDisplay languageDisplay;
	
	@Autowired
	private CitationsUtil citationsUtil;
	
	/**
	 * An unknown id ends here with ResourceNotFoundException from getArticle, before the handler
	 * and its permission check run.
	 */
	@ModelAttribute
	public void setupArticleBrowse(@PathVariable("id") String articleId, Model model) {
		Article article = getArticle(articleId);
		model.addAttribute(ARTICLE_MODEL_ATTR, article);
		
		List<CitationVO> citationsFromThisVOs = getCitationsFromThis(article);
		model.addAttribute(CITATIONS_POINTING_FROM_THIS_MODEL_ATTR, citationsFromThisVOs);
		
		List<CitationVO> citationToThisVOs = getCitationsToThis(article, model);
		model.addAttribute(CITATIONS_POINTING_TO_THIS_MODEL_ATTR, citationToThisVOs);
		
		model.addAttribute(ARTICLE_LANGUAGE_ATTR, languageDisplay.getLocalizedLabel(article.getLanguageCode()));
		model.addAttribute(ARTICLE_TYPE_ATTR, getTypeLabel(article));
	}

	/**
	 * Returns null when the article has no type; otherwise the stored type is mapped through
	 * ArticleTypeDict.valueOf to a label in the current request locale.
	 */
	private String getTypeLabel(Article article) {
		String result = null;
		if (article.getType() != null) {
			ArticleTypeDict typeDict = ArticleTypeDict.valueOf(article.getType());
			result = typeDict.getLabel(LocaleContextHolder.getLocale());
		}
		return result;
	}
	
	/**
	 * The #article in the permission expression is the object that setupArticleBrowse put into the
	 * model under "article".
	 */
	@RequestMapping(value = "/browse/article/{id}", method = RequestMethod.GET)
	@PreAuthorize(value = "@pciPermissionManager.hasPermission(#article, read, #model)")
	public String browseArticle(Model model, @ModelAttribute(ARTICLE_MODEL_ATTR) Article article) {
		model.addAttribute(JOURNAL_MODEL_ATTR, article.getJournalIssue().getJournal());
		model.addAttribute(ARTICLE_ORDER_MODEL_ATTR, orderInfoService.getArticleOrderInfoWithinIssue(article));
		return "/browse/articleBrowse";
	}
	
	/**
	 * Converts the repository's ObjectNotFoundException into ResourceNotFoundException carrying
	 * the requested id.
	 */
	private Article getArticle(String id) {

		try {
			return articleRepository.getById(id);
		} catch (ObjectNotFoundException e) {
			throw new ResourceNotFoundException("article [" + id + "] not found");
		}
	}
	
	/**
	 * Citations that target this article are wrapped without proposals, unlike the outgoing ones.
	 */
	private List<CitationVO> getCitationsToThis(Article article, Model model) {
		List<ResolvedCitation> citationsToThis = citationsRepository.findValidCitationsWithTarget(article.getId());
		List<CitationVO> citationToThisVOs = convertCitationsToVO(citationsToThis);
		return citationToThisVOs;
	}

	/**
	 * Key function for Maps.uniqueIndex that indexes resolved citations by their position in the
	 * source article's reference list.
	 */
	private static final Function<ResolvedCitation, Integer> citationToIndexFunction = new Function<ResolvedCitation, Integer>() {
		@Override
		public Integer apply(ResolvedCitation input) {
			return input.getCitationIndex();
		}
	};

	/**
	 * Builds one entry per reference, in reference order, so the result has the same size as
	 * article.getReferences(). Resolved citations are keyed by citation index, and Guava's
	 * uniqueIndex throws if two of them share an index. Example: three references with resolved
	 * citations at indexes 0 and 2 give resolved entries at 0 and 2 and a plain text line at 1.
	 */
	private List<CitationVO> getCitationsFromThis(Article article) {
		List<ResolvedCitation> resolvedCitations = citationsRepository.findValidCitationsWithSource(article.getId());
		ImmutableMap<Integer, ResolvedCitation> map = Maps.uniqueIndex(resolvedCitations, citationToIndexFunction);

		List<CitationVO> result = new ArrayList<>();
		ListIterator<Reference> articleCitations = article.getReferences().listIterator();

		while (articleCitations.hasNext()) {
			// nextIndex is read before next(), so refIndex is the position of the reference that
			// next() then returns.
			int refIndex = articleCitations.nextIndex();
			ResolvedCitation resolvedCitation = map.get(refIndex);
			CitationVO citationVO = createResolvedCitationVO(article, refIndex, articleCitations.next(), resolvedCitation);
			result.add(citationVO);
		}

		return result;
	}

	/**
	 * A missing citation leaves citationIndex at -1, which never equals a list position, so the
	 * reference is shown as plain text.
	 */
	private CitationVO createResolvedCitationVO(Article article, int refIndex, Reference ref, ResolvedCitation citation) {
		int citationIndex = -1;
		String citationText = null;
		if (citation != null) {
			citationIndex = citation.getCitationIndex();
			citationText = citation.getCitationText();
		}
		CitationVO citationVO;
		if (citationTextChanged(refIndex, ref, citationIndex, citationText)) {
			citationVO = citationLineWithoutSolution(article, refIndex);
		} else {
			citationVO = new CitationVO(citation).withProposals(citationsUtil);
		}
		return citationVO;
	}

	/**
	 * True when the stored citation belongs to another position or its text differs from the
	 * reference's current text; StringUtils.equals treats two nulls as equal.
	 */
	private boolean citationTextChanged(int refIndex, Reference ref, int citationIndex, String citationText) {
		return citationIndex != refIndex || !StringUtils.equals(ref.getRefText(), citationText);
	}
	
	private CitationVO citationLineWithoutSolution(Article article, int refIndex) {
		Reference ref = article.getReferences().get(refIndex);
		return new CitationVO(new ArticleDescription(article), ref.getRefText(), refIndex);
	}

	private List<CitationVO> convertCitationsToVO(List<ResolvedCitation> citations) {
		List<CitationVO> citationVOs = Lists.newArrayList();
		for (ResolvedCitation citation : citations) {
			citationVOs.add(new CitationVO(citation));
		}
		return citationVOs;
	}
}
