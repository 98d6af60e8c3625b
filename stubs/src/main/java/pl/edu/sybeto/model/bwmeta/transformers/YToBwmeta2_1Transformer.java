/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta.transformers;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.IllegalDataException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import pl.edu.sybeto.model.bwmeta.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YAffiliation;
import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YAttribute;
import pl.edu.sybeto.model.bwmeta.YContributor;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YExportable;
import pl.edu.sybeto.model.bwmeta.YId;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YRelation;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Writes elements as an XML document of this project's own making, which Bwmeta2_0ToYTransformer
 * reads back. Every value is an XML attribute, left out when null, so text and null survive exactly.
 */
public class YToBwmeta2_1Transformer {

    public String write(List<YExportable> items) throws TransformationException {
        Element root = new Element("bwmeta");
        root.setAttribute("version", "2.1");
        try {
            for (YExportable item : items) {
                if (!(item instanceof YElement)) {
                    throw new TransformationException("cannot write " + item);
                }
                root.addContent(element((YElement) item));
            }
        } catch (IllegalDataException e) {
            TransformationException failure = new TransformationException(e.getMessage());
            failure.initCause(e);
            throw failure;
        }
        return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(root));
    }

    private Element element(YElement y) {
        Element result = new Element("element");
        set(result, "id", y.getId());
        info(result, y);
        for (YStructure structure : y.getStructures()) {
            Element s = child(result, "structure");
            set(s, "hierarchy", structure.getHierarchy());
            if (structure.getCurrent() != null) {
                Element current = child(s, "current");
                set(current, "level", structure.getCurrent().getLevel());
                set(current, "position", structure.getCurrent().getPosition());
            }
            for (YAncestor ancestor : structure.getAncestors()) {
                Element a = child(s, "ancestor");
                set(a, "level", ancestor.getLevel());
                set(a, "identity", ancestor.getIdentity());
                info(a, ancestor);
            }
        }
        for (YContributor contributor : y.getContributors()) {
            Element c = child(result, "contributor");
            set(c, "role", contributor.getRole());
            set(c, "institution", String.valueOf(contributor.isInstitution()));
            namesAndAttributes(c, contributor);
            for (String ref : contributor.getAffiliationRefs()) {
                set(child(c, "affiliation-ref"), "ref", ref);
            }
        }
        for (YAffiliation affiliation : y.getAffiliations()) {
            Element a = child(result, "affiliation");
            set(a, "id", affiliation.getId());
            set(a, "text", affiliation.getSimpleText());
        }
        for (YRelation relation : y.getRelations()) {
            Element r = child(result, "relation");
            set(r, "type", relation.getType());
            if (relation.getTarget() != null) {
                id(child(r, "target"), relation.getTarget());
            }
            attributes(r, relation.getAttributes());
        }
        for (YLanguage language : y.getLanguages()) {
            set(child(result, "language"), "code", language.getBibliographicCode());
        }
        return result;
    }

    private void info(Element target, AbstractElementInfo<?> info) {
        namesAndAttributes(target, info);
        for (YId id : info.getIds()) {
            id(child(target, "id"), id);
        }
    }

    private void namesAndAttributes(Element target, AbstractNDA<?> nda) {
        for (YName name : nda.getNames()) {
            Element n = child(target, "name");
            set(n, "lang", name.getLanguage() == null ? null : name.getLanguage().getBibliographicCode());
            set(n, "type", name.getType());
            set(n, "text", name.getText());
        }
        attributes(target, nda.getAttributes());
    }

    private void attributes(Element target, List<YAttribute> attributes) {
        for (YAttribute attribute : attributes) {
            Element a = child(target, "attribute");
            set(a, "key", attribute.getKey());
            set(a, "value", attribute.getValue());
        }
    }

    private void id(Element target, YId id) {
        set(target, "scheme", id.getScheme());
        set(target, "value", id.getValue());
    }

    private Element child(Element parent, String name) {
        Element result = new Element(name);
        parent.addContent(result);
        return result;
    }

    private void set(Element target, String name, String value) {
        if (value != null) {
            target.setAttribute(name, value);
        }
    }
}
