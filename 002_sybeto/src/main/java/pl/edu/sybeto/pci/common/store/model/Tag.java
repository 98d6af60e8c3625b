package pl.edu.sybeto.pci.common.store.model;

import java.io.Serializable;

/**
 * getTag gives the string that TagMapper.fromString parses back.
 */
public interface Tag extends Serializable {
    
    /**
     * A string serialization of a tag.
     */
    public String getTag();
}
