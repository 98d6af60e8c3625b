/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta.transformers;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import pl.edu.sybeto.model.bwmeta.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YAffiliation;
import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YAttribute;
import pl.edu.sybeto.model.bwmeta.YContributor;
import pl.edu.sybeto.model.bwmeta.YCurrent;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YExportable;
import pl.edu.sybeto.model.bwmeta.YId;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YRelation;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Reads the XML that YToBwmeta2_1Transformer writes: one YElement for each element of the
 * document, in document order.
 */
public class Bwmeta2_0ToYTransformer {

    public List<YExportable> read(String xml) throws TransformationException {
        Element root;
        try {
            root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (JDOMException e) {
            throw failure(e);
        } catch (IOException e) {
            throw failure(e);
        }
        if (!"bwmeta".equals(root.getName())) {
            throw new TransformationException("not a bwmeta document: <" + root.getName() + ">");
        }
        List<YExportable> result = new ArrayList<YExportable>();
        for (Element e : children(root, "element")) {
            result.add(element(e));
        }
        return result;
    }

    private YElement element(Element e) {
        YElement result = new YElement(e.getAttributeValue("id"));
        info(e, result);
        for (Element s : children(e, "structure")) {
            YStructure structure = new YStructure(s.getAttributeValue("hierarchy"));
            Element current = s.getChild("current");
            if (current != null) {
                YCurrent yCurrent = new YCurrent(current.getAttributeValue("level"));
                yCurrent.setPosition(current.getAttributeValue("position"));
                structure.setCurrent(yCurrent);
            }
            for (Element a : children(s, "ancestor")) {
                YAncestor ancestor = new YAncestor(a.getAttributeValue("level"), a.getAttributeValue("identity"));
                info(a, ancestor);
                structure.addAncestor(ancestor);
            }
            result.addStructure(structure);
        }
        for (Element c : children(e, "contributor")) {
            YContributor contributor = new YContributor(c.getAttributeValue("role"),
                    Boolean.parseBoolean(c.getAttributeValue("institution")));
            namesAndAttributes(c, contributor);
            for (Element ref : children(c, "affiliation-ref")) {
                contributor.addAffiliationRef(ref.getAttributeValue("ref"));
            }
            result.addContributor(contributor);
        }
        for (Element a : children(e, "affiliation")) {
            result.addAffiliation(new YAffiliation(a.getAttributeValue("id"), a.getAttributeValue("text")));
        }
        for (Element r : children(e, "relation")) {
            YRelation relation = new YRelation();
            relation.setType(r.getAttributeValue("type"));
            Element target = r.getChild("target");
            if (target != null) {
                relation.setTarget(id(target));
            }
            for (Element a : children(r, "attribute")) {
                relation.addAttribute(attribute(a));
            }
            result.addRelation(relation);
        }
        for (Element l : children(e, "language")) {
            result.addLanguage(YLanguage.byCode(l.getAttributeValue("code")));
        }
        return result;
    }

    private void info(Element source, AbstractElementInfo<?> info) {
        namesAndAttributes(source, info);
        for (Element id : children(source, "id")) {
            info.addId(id(id));
        }
    }

    private void namesAndAttributes(Element source, AbstractNDA<?> nda) {
        for (Element n : children(source, "name")) {
            nda.addName(new YName(YLanguage.byCode(n.getAttributeValue("lang")), n.getAttributeValue("text"),
                    n.getAttributeValue("type")));
        }
        for (Element a : children(source, "attribute")) {
            nda.addAttribute(attribute(a));
        }
    }

    private YAttribute attribute(Element a) {
        return new YAttribute(a.getAttributeValue("key"), a.getAttributeValue("value"));
    }

    private YId id(Element id) {
        return new YId(id.getAttributeValue("scheme"), id.getAttributeValue("value"));
    }

    @SuppressWarnings("unchecked")
    private List<Element> children(Element parent, String name) {
        return parent.getChildren(name);
    }

    private TransformationException failure(Exception cause) {
        TransformationException result = new TransformationException("malformed bwmeta XML: " + cause.getMessage());
        result.initCause(cause);
        return result;
    }
}
