package pl.edu.sybeto.pci.domain.converter.bwmeta;

import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YCurrent;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.converter.PciBwmetaConstants;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.ArticleType;

/**
 * Converts between an Article and its YElement form in both directions, placing the article at the
 * Article level of the hierarchy_Journal structure. Reading takes titles, identifiers,
 * contributors, references, page range, flags, type, source collection and language from the
 * element. Writing puts the same data back as names, attributes and structure entries.
 * Identifiers, contributors with affiliations, and references go to helper converters created
 * here; the issue converter comes from the caller.
 */
public class YArticleConverter extends AbstractYConverter {

    private final YIssueConverter issueConverter;
    private final YReferenceConverter referenceConverter;
    private final YIdConverter identifierConverter;
    private final YContributorAndAffiliationConverter contributorAffiliationConverter;


    public YArticleConverter(YIssueConverter issueConverter) {
        this.issueConverter = issueConverter;
        this.referenceConverter = new YReferenceConverter();
        this.identifierConverter = new YIdConverter();
        this.contributorAffiliationConverter = new YContributorAndAffiliationConverter();
    }


    /**
     * Elements without a hierarchy_Journal structure, or whose current level is not Article, fail
     * with IllegalArgumentException.
     */
    Article convert(YElement yElement) {
        YStructure struct = yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        Preconditions.checkArgument(struct != null);
        Preconditions.checkArgument(struct.getCurrent().getLevel().equals("bwmeta1.level.hierarchy_Journal_Article"));

        // The issue is only a stub built from the structure's ancestors.
        Article result = new Article(yElement.getId(), issueConverter.convertIssueStub(struct));
        
        result.setTitle(BWMetaUtil.getCanonicalName((AbstractNDA) yElement));

        List<YName> yNames = yElement.getNames();
        for (YName yName : yNames) {
        	// Only non-blank names typed alternative become extra titles; the canonical name is
        	// read above.
        	if (isNotBlank(yName) && "alternative".equals(yName.getType())) {
        		result.addAltTitle(yName.getText());
        	}
        }
        
        identifierConverter.convert(yElement, result);
        contributorAffiliationConverter.convert(yElement, result);
        referenceConverter.convert(yElement, result);

        // The current level's position holds the page range, as toYModel writes it.
        result.setPagesFromTo(struct.getCurrent().getPosition());
        setArticleType(yElement, result);
        setNoReferencesFlag(yElement, result);
        setNoContributorsFlag(yElement, result);
        setDraftFlag(yElement, result);
        setSourceCollection(yElement, result);
        setLanguage(yElement, result);

        return result;
    }


    YElement toYModel(Article article) {
        YElement yElement = super.toYModel(article, article.getTitle());

        //TODO alternative title's type is a constant?
        for (String title : article.getAltTitles()) {
        	if (StringUtils.isNotBlank(title)) {
        		yElement.addName(new YName(YLanguage.Undetermined, title, "alternative"));
        	}
        }
        
        identifierConverter.toYModel(article, yElement);
        contributorAffiliationConverter.toYModel(article, yElement);
        referenceConverter.toYModel(article, yElement);

        if (article.getType() != null) {
            yElement.addAttribute(PciBwmetaConstants.ATTR_TYPE, article.getType().name());
        }
        addAttributeIfTrue(yElement, PciBwmetaConstants.ATTR_NO_REFERENCES, article.isNoReferences());
        addAttributeIfTrue(yElement, PciBwmetaConstants.ATTR_NO_CONTRIBUTORS, article.isNoContributors());
        addAttributeIfTrue(yElement, PciBwmetaConstants.ATTR_DRAFT, article.isDraft());

        // A language written here reads back through setLanguage.
        if (StringUtils.isNotBlank(article.getLanguageCode())) {
            yElement.addLanguage(YLanguage.byCode(article.getLanguageCode()));
        }

        if (StringUtils.isNotBlank(article.getSourceCollection())) {
            yElement.addAttribute(PciBwmetaConstants.ATTR_SOURCE_COLLECTION, article.getSourceCollection());
        }

        // The article is the current level, with its page range as position.
        YCurrent yCurrent = new YCurrent("bwmeta1.level.hierarchy_Journal_Article");
        yCurrent.setPosition(article.getPagesFromTo());
        
        YStructure struct = yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        struct.setCurrent(yCurrent);
        
        // Journal and number ancestors get ids only, no names. A missing issue or journal throws
        // NullPointerException here.
        YAncestor yAncestor = new YAncestor("bwmeta1.level.hierarchy_Journal_Journal", article.getJournalIssue().getJournal().getId());
        struct.addAncestor(yAncestor);
        
        yAncestor = new YAncestor("bwmeta1.level.hierarchy_Journal_Number", article.getJournalIssue().getId());
        struct.addAncestor(yAncestor);
        
        return yElement;
    }


    private void setLanguage(YElement yElement, Article result) {
        // The code is set only when exactly one language is present. With none or several, the
        // article keeps its current code.
        if ((yElement.getLanguages() != null) && (yElement.getLanguages().size() == 1)) {
            YLanguage yOriginalLanguage = yElement.getLanguages().get(0);
            result.setLanguageCode(languageCode(yOriginalLanguage));
        }
    }


    private String languageCode(YLanguage lang) {
        // Prefers the short code, falling back to the bibliographic code when the short one is
        // null or empty.
        return StringUtils.defaultIfEmpty(lang.getShortCode(), lang.getBibliographicCode());
    }


    private void setSourceCollection(YElement yElement, Article result) {
        String attribute = getAttribute(PciBwmetaConstants.ATTR_SOURCE_COLLECTION, yElement);
        if (StringUtils.isNotEmpty(attribute)) {
            result.setSourceCollection(attribute);
        }
    }


    /**
     * When draft is empty, the deprecated outline attribute is read, so elements carrying only
     * outline still set the flag. toYModel writes only draft.
     */
    private void setDraftFlag(YElement yElement, Article result) {
        String attribute = getAttribute(PciBwmetaConstants.ATTR_DRAFT, yElement);
        if (StringUtils.isEmpty(attribute)) {
            attribute = getAttribute(PciBwmetaConstants.ATTR_OUTLINE, yElement);
        }
        if (StringUtils.isNotEmpty(attribute)) {
            // parseBoolean gives true only for true in any letter case; any other non-empty text
            // sets false.
            result.setDraft(Boolean.parseBoolean(attribute));
        }
    }


    private void setNoContributorsFlag(YElement yElement, Article result) {
        String attribute = getAttribute(PciBwmetaConstants.ATTR_NO_CONTRIBUTORS, yElement);
        if (StringUtils.isNotEmpty(attribute)) {
            result.setNoContributors(Boolean.parseBoolean(attribute));
        }
    }


    private void setNoReferencesFlag(YElement yElement, Article result) {
        String attribute = getAttribute(PciBwmetaConstants.ATTR_NO_REFERENCES, yElement);
        if (StringUtils.isNotEmpty(attribute)) {
            result.setNoReferences(Boolean.parseBoolean(attribute));
        }
    }


    private void setArticleType(YElement yElement, Article result) {
        String attribute = getAttribute(PciBwmetaConstants.ATTR_TYPE, yElement);
        if (StringUtils.isNotEmpty(attribute)) {
            // The text must match an ArticleType constant exactly, or IllegalArgumentException is
            // thrown. toYModel writes name(), so a round trip matches.
            result.setType(ArticleType.valueOf(attribute));
        }
    }
}
