/*
 * Writes messages as protobuf text under subclass-given row ids via the set HBaseClient and table;
 * scans fetch chunkSize rows after the last id seen, stop after a short chunk, and parse each row
 * into the prototype's type.
 */
package pl.edu.sybeto.coansys.protobuf.connector;

import com.google.common.collect.AbstractIterator;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

import pl.edu.sybeto.coansys.protobuf.scanner.ProtoBufScanner;
import pl.edu.sybeto.coansys.transformers.HBaseClient;

/**
 * Stand-in for the maker's platform class, written from its callers: stores messages of one type
 * in an HBase table, one row per message keyed by its row id, and scans them back. T is a
 * generated message class.
 */
public abstract class DefaultProtoBufHBaseConnector<T> {

	private final Message prototype;

	private HBaseClient hbaseClient;

	private String hbaseTableName;

	protected DefaultProtoBufHBaseConnector(Message prototype) {
		this.prototype = prototype;
	}

	protected abstract String rowId(T message);

	public void setHbaseClient(HBaseClient hbaseClient) {
		this.hbaseClient = hbaseClient;
	}

	public void setHbaseTableName(String hbaseTableName) {
		this.hbaseTableName = hbaseTableName;
	}

	public void store(T message) {
		hbaseClient.put(hbaseTableName, rowId(message),
				TextFormat.printer().escapingNonAscii(false).printToString((Message) message));
	}

	public void store(List<T> messages) {
		for (T message : messages) {
			store(message);
		}
	}

	public ProtoBufScanner<T> getProtoBufScanner(final String rowPrefix, final int chunkSize) {
		return new ProtoBufScanner<T>() {

			@Override
			public Iterator<T> iterator() {
				return new AbstractIterator<T>() {

					private Iterator<String> chunk = Collections.<String>emptyList().iterator();

					private String lastRowId;

					private boolean lastChunk;

					@Override
					protected T computeNext() {
						if (!chunk.hasNext() && !lastChunk) {
							SortedMap<String, String> rows = hbaseClient.scan(hbaseTableName, rowPrefix, lastRowId, chunkSize);
							lastChunk = rows.size() < chunkSize;
							if (!rows.isEmpty()) {
								lastRowId = rows.lastKey();
							}
							chunk = rows.values().iterator();
						}
						return chunk.hasNext() ? parse(chunk.next()) : endOfData();
					}
				};
			}

			@Override
			public void close() {
				// each chunk is read whole, so nothing stays open
			}
		};
	}

	@SuppressWarnings("unchecked")
	private T parse(String text) {
		Message.Builder builder = prototype.newBuilderForType();
		try {
			TextFormat.merge(text, builder);
		} catch (TextFormat.ParseException e) {
			throw new IllegalStateException("Bad row in table " + hbaseTableName + ": " + e.getMessage(), e);
		}
		return (T) builder.build();
	}

}
