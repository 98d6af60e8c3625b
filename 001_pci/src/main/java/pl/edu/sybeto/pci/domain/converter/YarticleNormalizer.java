package pl.edu.sybeto.pci.domain.converter;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YContributor;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YRelation;

/** 
 * The class YarticleNormalizer contains methods required to normalize the structure of the Yarticle object read from BWM2.  
 * 
 * Currently, the normalization consists of:
 * <ol>
 * <li> Fixing the structure of authors read from XML, e.g. replacing XML attributes by XML names; empty authors are removed
 * <li> Stripping leading numbering from reference texts
 * <li> Removing the trailing "/..." part of titles in the bazhum collection
 * </ol>
 */

public class YarticleNormalizer 
{
	private static final Logger logger = LoggerFactory.getLogger(YarticleNormalizer.class);

	private static final String COLLECTION_BAZHUM = "bazhum";
	private static final String CUSTOM_ATTR_F_NAME = "person.firstname";
	private static final String CUSTOM_ATTR_S_NAME = "person.surname";
	
	private final ReferenceNormalizer referenceNormalizer = new ReferenceNormalizer(); 
	

	/**
	 * Mutates the given element and returns the same instance.
	 */
	public YElement convert(YElement yElement, String collection) 
	{
		if (yElement.getContributors() != null)
		{
			Iterator<YContributor> iterator = yElement.getContributors().iterator();
			while (iterator.hasNext())
			{
				YContributor contributor = iterator.next();
				// Fixing runs before the emptiness check. A contributor holding only a
				// person.surname attribute gains a surname name and is kept.
				fixContributor(contributor);
				if (isEmpty(contributor)) 
				{
					logger.warn("Bwmeta warning: empty contributor skipped in article " + yElement.getId());
					// Removes through the iterator to avoid concurrent modification. The
					// contributor list must support removal.
					iterator.remove();
				}
			}
		}
		
		normalizeReferences(yElement);
		
		if (isBazhumCollection(collection)) 
		{
			normalizeBazhumArticle(yElement);
		}
		return yElement;
	}



	private boolean isBazhumCollection(String collection) {
		return COLLECTION_BAZHUM.equalsIgnoreCase(collection);
	}
	
	private void normalizeBazhumArticle(YElement yElement) {
		final String title = BWMetaUtil.getCanonicalName(yElement);
		// lastIndexOf returns -1 for a null title. Only the last slash counts: "A/B / C" becomes
		// "A/B".
		final int lastSlash = StringUtils.lastIndexOf(title, '/');
		if (lastSlash != -1) {
			final String normalized = title.substring(0, lastSlash).trim();
			// May overwrite a non-canonical fallback name (see setCanonicalName).
			BWMetaUtil.setCanonicalName(yElement, normalized);
			logger.info("Bazhum title normalized (original: [{}], normalized: [{}])", title, normalized);
		}
	}
	
	
	private void normalizeReferences(YElement yElement) {
		for (YRelation reference : BWMetaUtil.getReferences(yElement)) {
			final String refText = BWMetaUtil.getReferenceText(reference);
			if (refText == null) {
				continue;
			}
			BWMetaUtil.setReferenceText(reference, referenceNormalizer.normalizeReference(refText));
		}
	}

	private YName name(String value, String type) {
		return new YName(YLanguage.NoLinguisticContent, value, type);
	}

	private boolean isEmpty(YContributor contributor) {
		// Empty only if neither surname nor forenames has non-empty text. Whitespace-only text
		// counts as present.
		return !hasName(contributor, "surname") && !hasName(contributor, "forenames");
	}

	
	/**
	 * The method transforms author information (1 yContributor) in order to:
	 * <ul>
	 * <li>make author name fields (firstname, surname, canonical name, ...) fields (sub-elements),  
	 * instead of attributes</li>
	 * <li>make sure that forenames and surname fields are set</li>
	 * </ul>
	 */
	private void fixContributor(YContributor contributor) {
		// add forenames name from the custom attribute if missing
		if (!hasName(contributor,"forenames") && hasAttribute(contributor, CUSTOM_ATTR_F_NAME)) {
		    contributor.addName(
		    		name(contributor.getOneAttributeSimpleValue(CUSTOM_ATTR_F_NAME), "forenames"));
		}

		// Always adds a surname, possibly "". An empty surname still counts as missing, so a
		// contributor without forenames is then removed in convert.
		if (!hasName(contributor, "surname")) {
		    String surname = "";
		    if (hasAttribute(contributor, CUSTOM_ATTR_S_NAME)) {
		        surname = contributor.getOneAttributeSimpleValue(CUSTOM_ATTR_S_NAME);
		    } else {
		        // May return a non-canonical name when no canonical one exists.
		        final String name =  BWMetaUtil.getCanonicalName(contributor);
		        if (StringUtils.isNotBlank(name)) {
		            surname = name;
		        }
		    }
		    contributor.addName(name(surname, "surname"));
		}
	}

	private boolean hasAttribute(YContributor yContrib, String attrType) {
		// An attribute with an empty value is treated as absent.
		return StringUtils.isNotEmpty(yContrib.getOneAttributeSimpleValue(attrType));
	}

	private boolean hasName(YContributor yContrib, String nameType) {
		return yContrib.getOneName(nameType) != null && StringUtils.isNotEmpty(yContrib.getOneName(nameType).getText());
	}

}
