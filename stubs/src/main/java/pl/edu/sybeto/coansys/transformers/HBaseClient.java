package pl.edu.sybeto.coansys.transformers;

import java.util.SortedMap;

/**
 * Stand-in for the maker's platform class, written from its callers: a connection to the HBase
 * tables. A row holds one message in protobuf text format. Every method is unchecked.
 */
public interface HBaseClient {

	/**
	 * Opening an open connection again does no harm.
	 */
	void openConnection();

	void closeConnection();

	boolean isTableExists(String table);

	void deleteTable(String table);

	void createTable(String table, String[] columnFamilies);

	/**
	 * Writes the row, replacing the one with the same id.
	 */
	void put(String table, String rowId, String message);

	/**
	 * At most limit rows whose ids start with rowPrefix and sort after startAfterRowId (from the
	 * first row when it is null), by row id in order.
	 */
	SortedMap<String, String> scan(String table, String rowPrefix, String startAfterRowId, int limit);

}
