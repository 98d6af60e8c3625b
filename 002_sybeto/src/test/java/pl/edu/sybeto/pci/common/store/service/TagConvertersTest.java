/*
 * Checks that each tag written by TagWriteConverter is read back by TagReadConverter as an equal
 * tag with the same hash code, and that the stored string equals the tag's toString.
 */
package pl.edu.sybeto.pci.common.store.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.pci.common.store.model.SimpleTag;
import pl.edu.sybeto.pci.common.store.model.Tag;

public class TagConvertersTest {

    private final TagWriteConverter writer = new TagWriteConverter();
    private final TagReadConverter reader = new TagReadConverter();

    @Test
    public void storedTagsReadBackEqualAndQueryWithTheStoredString() {
        // The cases cover a value that holds the separator and a backslash, a null value (which
        // Property keeps as empty), and a simple tag containing a colon.
        for (Tag tag : Arrays.<Tag>asList(new Property("TITLE", "a::b\\c"), new Property("SOURCE_ID", null),
                new SimpleTag("INDEX:ME"))) {
            String stored = writer.convert(tag);
            Tag read = reader.convert(stored);
            assertEquals(tag, read);
            assertEquals(tag.hashCode(), read.hashCode());
            // Queries match on toString, writes store getTag.
            assertEquals(stored, tag.toString());
        }
    }
}
