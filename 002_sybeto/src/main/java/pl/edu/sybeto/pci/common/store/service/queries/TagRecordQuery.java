/*
 * Builds a Mongo query that matches records carrying every one of the given tags. The criterion
 * itself comes from MongoUtil.hasAllTagsCriterion.
 */
package pl.edu.sybeto.pci.common.store.service.queries;

import java.util.Arrays;
import java.util.List;

import org.springframework.data.mongodb.core.query.Query;

import pl.edu.sybeto.pci.common.store.api.RecordQuery;
import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.service.MongoUtil;

/**
 * A query that matches all records that have all the specified tags.
 */
public class TagRecordQuery implements RecordQuery {
	
	private final List<Tag> tags;

	public TagRecordQuery(Tag...tags) {
		// Arrays.asList gives a fixed-size list backed by the varargs array.
		this.tags = Arrays.asList(tags);
	}

	@Override
	public Query getQuery() {
		return new Query(MongoUtil.hasAllTagsCriterion(tags));
	}

}
