package pl.edu.sybeto.pci.common.store.service.cursor;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import org.springframework.data.convert.EntityReader;

import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;

/**
 * A cursor that will simply return the given Record object, without any conversion. 
 *
 * @param <R>
 */
public class SimpleCursor<R extends IdentifiableRecord> extends AbstractCursor<R, R> {

	public SimpleCursor(DBCursor dbCursor,
			EntityReader<? super IdentifiableRecord, DBObject> entityReader) {
		super(dbCursor, entityReader);
	}

	@Override
	protected R convert(R record) {
		return record;
	}
	
}
