/*
 * Wraps one unmarshalled PCI article as an InboundArticle, keeping the ArticleOXM and recording
 * the source resource path. When event article info is built, fields the base class left empty are
 * filled from the XML article data.
 */
package pl.edu.sybeto.pci.services.importer.pciformat;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;
import pl.edu.sybeto.pci.domain.model.oxm.ContributorOXM;
import pl.edu.sybeto.pci.services.importer.InboundArticle;

public class PciInboundArticle extends InboundArticle {
	private final ArticleOXM articleOXM;

	public PciInboundArticle(int index, ArticleOXM articleOXM, Journal journalStub,
							 String resourcePath, String importId) {

		super(index, articleOXM.getSourceId(), null, journalStub, articleOXM.getJournalIssue());
		this.articleOXM = articleOXM;
		setResourcePath(resourcePath);
	}


	public ArticleOXM getArticleOXM() {
		return articleOXM;
	}

	@Override
	protected EventArticleInfo createArticleInfo() {
		EventArticleInfo result = super.createArticleInfo();

		fillMissingFieldsUsingArticleOxm(result);

		return result;
	}

	/**
	 * StringUtils.isEmpty treats null and "" alike, so either triggers the fallback; a non-empty
	 * base value is never replaced.
	 */
	private void fillMissingFieldsUsingArticleOxm(EventArticleInfo result) {
		if (StringUtils.isEmpty(result.getArticleId())) {
			result.setArticleId(articleOXM.getPolindexId());
		}

		if (StringUtils.isEmpty(result.getSourceId())) {
			result.setSourceId(articleOXM.getSourceId());
		}

		if (StringUtils.isEmpty(result.getTitle())) {
			result.setTitle(articleOXM.getTitle());
		}

		if (StringUtils.isEmpty(result.getFirstAuthor())) {
			result.setFirstAuthor(firstAuthorFromOxm());
		}

		if (StringUtils.isEmpty(result.getPagesFromTo())) {
			result.setPagesFromTo(articleOXM.getPages());
		}
	}

	/**
	 * Returns null when the author list is null or empty or its first entry is null; otherwise
	 * gives the first listed author's name as built by Contributor.getFullName.
	 */
	private String firstAuthorFromOxm() {
		String result = null;
		if (CollectionUtils.isNotEmpty(articleOXM.getAuthorsList())) {
			ContributorOXM contributor = articleOXM.getAuthorsList().get(0);

			if (contributor != null) {
				result = Contributor.getFullName(contributor.getFirstName(),
						contributor.getLastName());
			}
		}

		return result;
	}
}
