package pl.edu.sybeto.pci.common.store.service.cursor;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.EntityReader;

import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;

/**
 * A Cursor that converts records into specified type using provided converter.
 *
 * @param <E> a type of the output entities
 * @param <R> a type of the records 
 */
public class ConvertingCursor<E,R extends IdentifiableRecord> extends AbstractCursor<E, R> {

	private final Converter<? super R, ? super E> converter;
	
	public ConvertingCursor(DBCursor dbCursor,
			EntityReader<? super IdentifiableRecord, DBObject> entityReader, Converter<? super R, ? super E> converter) {
		super(dbCursor, entityReader);
		this.converter = converter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected E convert(R record) {
		return (E) converter.convert(record);
	}
	
}
