/*
 * Returns an empty Mongo query with no criteria, which matches every record.
 */
package pl.edu.sybeto.pci.common.store.service.queries;

import org.springframework.data.mongodb.core.query.Query;

import pl.edu.sybeto.pci.common.store.api.RecordQuery;

public class MatchAllRecordQuery implements RecordQuery {

	@Override
	public Query getQuery() {
		return new Query();
	}

}
