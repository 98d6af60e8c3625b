/*
 * Maps journals between the domain Journal and its BWMeta YElement form, in both directions.
 * convert reads a full journal element after checking that it sits at the journal level of the
 * journal hierarchy. convertJournalStub builds a lighter Journal from the journal ancestor of an
 * article structure, carrying only the id, title and ISSNs. toYModel writes the fields back,
 * adding the ISSN, EISSN and PBN_ID ids and the publisher contributor only when they are
 * non-blank, so blank values never become empty entries. setTitleAndIssns is shared by both read
 * paths.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YContributor;
import pl.edu.sybeto.model.bwmeta.YCurrent;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YId;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.model.Journal;

/**
 * Converts between {@link Journal} and corresponding BWMeta {@link YElement}.
 * <p>
 * Conversion depends on it's surrounding converters hence package access to all methods.
 * 
 * 
 */
public class YJournalConverter extends AbstractYConverter {

    Journal convert(YElement yJournal) {
        // Both checks throw IllegalArgumentException through Guava. The first must pass before the
        // second dereferences the structure's current level.
        Preconditions.checkArgument(yJournal.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal") != null);
        Preconditions.checkArgument(yJournal.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getCurrent().getLevel()
                .equals("bwmeta1.level.hierarchy_Journal_Journal"));
        Journal result = new Journal(yJournal.getId());
        setTitleAndIssns(yJournal, result);
        result.setPbnId(yJournal.getId("PBN_ID"));
        if (yJournal.getContributors() != null) {
            for (YContributor contrib : yJournal.getContributors()) {
                // If several contributors have the publisher role, each one overwrites the
                // previous name, so the last one in list order wins.
                if ("publisher".equals(contrib.getRole()))
                    result.setPublisherName(BWMetaUtil.getCanonicalName(contrib));
            }
        }
        // A missing or empty attribute leaves the Journal's default approval untouched. Otherwise
        // parseBoolean yields true only for "true" in any letter case, so "yes" or "1" both give
        // false.
        String attribute = getAttribute("approved", yJournal);
        if (StringUtils.isNotEmpty(attribute))
            result.setApproved(Boolean.parseBoolean(attribute));
        return result;
    }

    Journal convertJournalStub(YStructure struct) {
        YAncestor ancestor = struct.getAncestor("bwmeta1.level.hierarchy_Journal_Journal");
        String id = id(ancestor);
        // A blank ancestor id yields a Journal with no id, rather than one keyed by a blank
        // string.
        Journal result = StringUtils.isBlank(id) ? new Journal() : new Journal(id);
        setTitleAndIssns(ancestor, result);
        return result;
    }

    YElement toYModel(Journal journal) {
        YElement yElement = super.toYModel(journal, journal.getTitle());

        addIdIfNotBlank(yElement, journal.getIssn(), "bwmeta1.id-class.ISSN");
        addIdIfNotBlank(yElement, journal.getEissn(), "bwmeta1.id-class.EISSN");
        addIdIfNotBlank(yElement, journal.getPbnId(), "PBN_ID");

        if (StringUtils.isNotBlank(journal.getPublisherName())) {
            YContributor yContributor = new YContributor("publisher", true);
            yContributor.addName(new YName(YLanguage.Undetermined, journal.getPublisherName(), "canonical"));
            yElement.addContributor(yContributor);
        }
        YCurrent yCurrent = new YCurrent("bwmeta1.level.hierarchy_Journal_Journal");
        // The structure is looked up here, not created. If getStructure returns null, this line
        // throws NullPointerException.
        yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").setCurrent(yCurrent);

        addAttributeIfTrue(yElement, "approved", journal.isApproved());

        return yElement;
    }

    /**
     * Takes the common base type so the same code can read a full YElement in convert and a
     * YAncestor in convertJournalStub.
     */
    private void setTitleAndIssns(AbstractElementInfo<?> element, Journal journal) {
        journal.setTitle(BWMetaUtil.getCanonicalName(element));
        journal.setIssn(element.getId("bwmeta1.id-class.ISSN"));
        journal.setEissn(element.getId("bwmeta1.id-class.EISSN"));
    }

    private void addIdIfNotBlank(YElement element, String id, String scheme) {
        if (StringUtils.isNotBlank(id)) {
            element.addId(new YId(scheme, id));
        }
    }

}
