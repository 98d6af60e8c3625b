package pl.edu.sybeto.pci.domain.converter;

// TODO Shouldn't this be a part of YModel?
public interface PciBwmetaConstants {
    String ATTR_SOURCE_COLLECTION = "source_collection";
    /**
     * Older name for the draft flag. It is still read as a fallback when draft is absent.
     */
    @Deprecated
    String ATTR_OUTLINE = "outline";
    String ATTR_DRAFT = "draft";
    String ATTR_NO_CONTRIBUTORS = "no_contributors";
    String ATTR_NO_REFERENCES = "no_references";
    String ATTR_TYPE = "type";
    String ATTR_APPROVED = "approved";
}
