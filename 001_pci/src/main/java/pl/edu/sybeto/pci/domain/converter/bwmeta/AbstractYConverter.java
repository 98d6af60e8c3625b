/*
 * Shared helpers for converters between domain entities and the BWMeta Y model. The lookup helpers
 * return null when the requested name, attribute or ancestor is absent, instead of throwing.
 * toYModel builds the starting element that subclasses fill in: entity id, one canonical name and
 * a journal hierarchy structure.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YAncestor;
import pl.edu.sybeto.model.bwmeta.YAttribute;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.model.Entity;

public class AbstractYConverter {
    protected boolean isNotBlank(YName name) {
        return name != null && StringUtils.isNotBlank(name.getText());
    }

    protected String getAttribute(String name, YElement element) {
        YAttribute attribute = element.getOneAttribute(name);
        return attribute == null ? null : attribute.getValue();
    }

    protected String id(YAncestor ancestor) {
        return ancestor == null ? null : ancestor.getIdentity();
    }

    protected String getAncestorName(YStructure struct, String level) {
        YAncestor ancestor = struct.getAncestor(level);
        return ancestor == null ? null : BWMetaUtil.getCanonicalName(ancestor);
    }

    protected YElement toYModel(Entity entity, String defaultName) {
        YElement result = new YElement(entity.getId());
        // The default name is tagged "canonical" and carries Undetermined language, unlike names
        // built by name(), which use NoLinguisticContent.
        result.addName(new YName(YLanguage.Undetermined, defaultName, "canonical"));
        result.addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal"));
        return result;
    }

    /**
     * Only true is written, as the string "true"; a false flag leaves no attribute, so readers
     * must treat a missing attribute as false.
     */
    protected void addAttributeIfTrue(YElement element, String name, boolean value) {
        if (value) {
            element.addAttribute(name, String.valueOf(value));
        }
    }

    protected YName name(String type, String text) {
        return new YName(YLanguage.NoLinguisticContent, text, type);
    }

    protected String getName(AbstractNDA<?> object, String type) {
        YName name = object.getOneName(type);
        return name == null ? null : name.getText();
    }
}
