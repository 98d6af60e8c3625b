/*
 * Wraps a MongoDB DBCursor as a Cursor. Each document is read into a record by the EntityReader,
 * cast to R, and passed to the subclass hook convert to give E. The same single iterator serves
 * iterator() and toList(), so elements taken by one are gone for the other. The database cursor is
 * closed when hasNext finds no more documents, after toList, or on close().
 */
package pl.edu.sybeto.pci.common.store.service.cursor;

import com.google.common.collect.Lists;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.Iterator;
import java.util.List;

import org.springframework.data.convert.EntityReader;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;

public abstract class AbstractCursor<E, R extends IdentifiableRecord> implements Cursor<E> {

	private final CursorIterator iterator;
	private final EntityReader<? super IdentifiableRecord, DBObject> entityReader;

	public AbstractCursor(DBCursor dbCursor,
			EntityReader<? super IdentifiableRecord, DBObject> entityReader) {
		this.iterator = new CursorIterator(dbCursor);
		this.entityReader = entityReader;
	}

	protected abstract E convert(R record);

	private class CursorIterator implements Iterator<E> {

		private final DBCursor dbCursor;

		CursorIterator(DBCursor dbCursor) {
			this.dbCursor = dbCursor;
		}

		@Override
		public boolean hasNext() {
			boolean n = dbCursor.hasNext();
			// Closing here frees the database cursor as soon as a plain for-each loop runs out.
			if (!n) {
				dbCursor.close();
			}
			return n;
		}

		@SuppressWarnings("unchecked")
		@Override
		public E next() {
			DBObject dbObject = dbCursor.next();
			// The reader is always asked for IdentifiableRecord; the cast to R is not checked at
			// run time.
			R record = (R) entityReader.read(IdentifiableRecord.class, dbObject);
			return convert(record);
		}

		@Override
		public void remove() {
			throw new IllegalAccessError("removing records from Cursor is not permited");
		}
	}

	@Override
	public int size() {
		return iterator.dbCursor.size();
	}

	@Override
	public List<E> toList() {
		try {
			int c = 0; 
			List<E> result = Lists.newArrayList();
			while (iterator.hasNext()) {
				result.add(iterator.next());
				// The count is checked after adding, so the 101st element throws, and the finally
				// block still closes the cursor.
				if (++c > 100) {
					throw new IllegalStateException("list size exceeded StoreImpl.LIST_SIZE_LIMIT");
				}
			}
			return result;
		} finally {
			close();
		}
	}

	@Override
	public Iterator<E> iterator() {
		return iterator;
	}

	@Override
	public void close() {
		iterator.dbCursor.close();
	}

}
