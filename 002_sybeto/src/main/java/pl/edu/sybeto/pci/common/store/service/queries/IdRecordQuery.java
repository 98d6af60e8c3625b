/*
 * Builds a Mongo query that matches the document whose _id equals the stored id string.
 */
package pl.edu.sybeto.pci.common.store.service.queries;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

import pl.edu.sybeto.pci.common.store.api.RecordQuery;

/**
 * A query for a record with given id
 */
public class IdRecordQuery implements RecordQuery {

	/**
	 * Passed unchanged to the criterion and compared with _id as given.
	 */
	private final String id;

	public IdRecordQuery(String id) {
		this.id = id;
	}

	@Override
	public Query getQuery() {
		return new Query(Criteria.where("_id").is(id));
	}

}
