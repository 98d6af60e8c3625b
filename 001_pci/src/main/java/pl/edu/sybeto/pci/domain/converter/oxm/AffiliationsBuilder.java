/*
 * Maps affiliations from an OXM article onto a target Article, reusing or appending entries in the
 * target's institution list. References are resolved through the OXM's declared institutions, and
 * inline names are matched by exact name against the target's list. When a target entry is created
 * for a declaration, that declaration's index is rewritten to the target index and it is recorded
 * in a shared set. notAllDeclaredInstitutionsMatched compares that set's size with the number of
 * declarations, so it is meaningful only after all affiliations have been added.
 */
package pl.edu.sybeto.pci.domain.converter.oxm;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.InstitutionName;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.event.params.InvalidReferenceInfo;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

/**
 * Utility class for conversion of Article OXM affiliations to new Article affiliations
 */
public class AffiliationsBuilder {


    private final ArticleOXM articleOXM;

    private final Article targetArticle;

    /**
     * OXM declarations already linked to a target entry; being a set, recording the same
     * declaration twice does not raise the count.
     */
    private final Set<InstitutionName> institutionsRefsMatched = Sets.newHashSet();


    public AffiliationsBuilder(ArticleOXM articleOXM, Article targetArticle) {
        this.articleOXM = articleOXM;
        this.targetArticle = targetArticle;
    }

    /**
     * @return Referenced institution from article.institutions
     */
    public InstitutionName addAffiliationByRef(String contribDesc, String instRef) {
        InstitutionName institutionWithRefFromOxm = getReferencedInstitutionFromOxm(contribDesc, instRef);

        // After a declaration's first use its index was rewritten to the target's index, so later
        // references to the same ref find that entry here instead of adding a duplicate.
        InstitutionName refInstitution = targetArticle.getInstitution(institutionWithRefFromOxm.getIndex());
        if (refInstitution == null) {
            refInstitution = targetArticle.addInstitution(institutionWithRefFromOxm.getName());
            institutionWithRefFromOxm.setIndex(refInstitution.getIndex());
            institutionsRefsMatched.add(institutionWithRefFromOxm);
        }
        return refInstitution;
    }


    private InstitutionName getReferencedInstitutionFromOxm(String contribDesc, String instRef) {
        InstitutionName institutionWithRefFromOxm = articleOXM.getOneInstitutionByRef(instRef);
        // An unknown ref aborts the conversion with an exception carrying the ref and the
        // contributor description.
        if (institutionWithRefFromOxm == null) {
            InvalidReferenceInfo referenceInfo = new InvalidReferenceInfo(instRef, contribDesc);
            throw new OxmConversionException(EventCode.PCI_IMPORT_INVALID_AFFILIATION_REFERENCE)
                    .setParameter(EventParameter.INVALID_REFERENCE_INFO, referenceInfo);
        }
        return institutionWithRefFromOxm;
    }


    /**
     * Add inline institution name.
     *
     * @return inline institution from article.institutions
     */
    public InstitutionName addAffiliationByName(String instName) {
        // Matching is exact and case-sensitive, so an inline name repeated across contributors
        // returns the same target entry.
        InstitutionName inlineInstitution = findNameInInstitutions(instName, targetArticle.getInstitutions());
        if (inlineInstitution == null) {
            inlineInstitution = targetArticle.addInstitution(instName);
            // An OXM declaration with the identical name is linked too, so an inline name can
            // satisfy a declared institution.
            setNewIndexInInstitutionsByOldRef(instName, inlineInstitution);
        }
        return inlineInstitution;
    }


    private void setNewIndexInInstitutionsByOldRef(String instName, InstitutionName inlineInstitution) {
        InstitutionName institutionRefInOXMWithSameName = findNameInInstitutions(instName,
                articleOXM.getInstitutions());

        if (institutionRefInOXMWithSameName != null) {
            institutionRefInOXMWithSameName.setIndex(inlineInstitution.getIndex());
            institutionsRefsMatched.add(institutionRefInOXMWithSameName);
        }
    }

    public boolean notAllDeclaredInstitutionsMatched() {
        // True when some declaration was never reached by ref or by matching inline name; e.g.
        // three declared and two matched gives true.
        return articleOXM.getInstitutions().size() != institutionsRefsMatched.size();
    }

    private InstitutionName findNameInInstitutions(String instName,
                                                   Collection<InstitutionName> institutions) {
        // A blank name fails before searching, which guards both inline lookups.
        OxmConversionPrecondition.expect(StringUtils.isNotBlank(instName), "blank institution name");
        for (InstitutionName inst : institutions) {
            // Calling equals on the argument, not the element, means entries with a null name are
            // skipped rather than throwing; the first match wins.
            if (instName.equals(inst.getName()))
                return inst;
        }
        return null;
    }

}
