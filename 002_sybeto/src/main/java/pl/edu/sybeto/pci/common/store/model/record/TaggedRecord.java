/*
 * Record with an id and a set of tags, which Spring Data indexes through @Indexed. The set always
 * exists, so a null or empty tag collection leaves it empty rather than null.
 */
package pl.edu.sybeto.pci.common.store.model.record;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.mongodb.core.index.Indexed;

import pl.edu.sybeto.pci.common.store.model.Tag;

public abstract class TaggedRecord extends IdentifiableRecord {

    @Indexed
    private final Set<Tag> tags = Sets.newHashSet();

    public TaggedRecord(String id) {
        this(id, null);
    }

    public TaggedRecord(String id, final Collection<? extends Tag> tags) {
        super(id);
        initializeTags(tags);
    }

    public TaggedRecord(Collection<? extends Tag> tags) {
        this(null, tags);
    }

    /**
     * Returns the live set, so changes made through it alter the record.
     */
    public Set<Tag> getTags() {
        return tags;
    }

    private void initializeTags(final Collection<? extends Tag> tags) {
        if (CollectionUtils.isNotEmpty(tags)) {
            this.tags.addAll(tags);
        }
    }
}
