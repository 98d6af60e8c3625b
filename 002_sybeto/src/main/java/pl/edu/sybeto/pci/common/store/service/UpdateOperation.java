/*
 * Builds one Mongo Update from chained calls: tags to remove, tags to add and record fields to
 * set. Each call only records its input; nothing reaches Mongo until toMongoUpdate is called and
 * the result is passed to an update, as StoreImpl.updateRecord does.
 */
package pl.edu.sybeto.pci.common.store.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.data.mongodb.core.query.Update;

import pl.edu.sybeto.pci.common.store.model.RecordField;
import pl.edu.sybeto.pci.common.store.model.Tag;

/**
 * This class performs modification on records in form of %operation% %field% (e.g. "set" date to value)
 */
public class UpdateOperation {
    private final List<Tag> addTags = Lists.newArrayList();
    private final List<Tag> removeTags = Lists.newArrayList();

    /**
     * EnumMap keyed by RecordField: setting the same field twice keeps the last value, and fields
     * are written in enum order.
     */
    private final Map<RecordField, Object> fields = Maps.newEnumMap(RecordField.class);

    public static UpdateOperation update(RecordField field, Object value) {
        return new UpdateOperation().set(field, value);
    }

    public UpdateOperation addTag(Tag tag) {
        addTags.add(tag);
        return this;
    }

    public UpdateOperation removeTag(Tag tag) {
        removeTags.add(tag);
        return this;
    }

    public UpdateOperation set(RecordField field, Object value) {
        fields.put(field, value);
        return this;
    }

    /**
     * Each tag list becomes a single operator, $pullAll or $push with $each, using getTag strings.
     * Empty lists add no operator, so an operation with nothing set yields an empty Update.
     */
    public Update toMongoUpdate() {
        Update result = new Update();
        if (!removeTags.isEmpty()) {
            result.pullAll(MongoUtil.F_TAGS, tagValues(removeTags));
        }
        if (!addTags.isEmpty()) {
            result.push(MongoUtil.F_TAGS).each(tagValues(addTags));
        }
        for (Map.Entry<RecordField, Object> entry : fields.entrySet()) {
            RecordField key = entry.getKey();
            String field = key.getField();

            result.set(field, entry.getValue());
        }
        return result;
    }

    private static Object[] tagValues(List<Tag> tags) {
        List<Object> values = Lists.newArrayList();
        for (Tag tag : tags) {
            values.add(tag.getTag());
        }
        return values.toArray();
    }
}
