package pl.edu.sybeto.coansys.transformers.impl;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.coansys.transformers.HBaseClient;

/**
 * Stand-in for the maker's platform class, written from its callers. The HBase cluster is not
 * rebuilt: the tables of host:port are kept on this machine in the folder
 * {@code ${java.io.tmpdir}/hbase-<host>-<port>/}, each table a folder of that name, each row a file
 * named by its row id holding the message in protobuf text format (UTF-8). Rows of the external
 * system can be put there by hand. Column families and the read timeout mean nothing here.
 */
public class HBaseClientThrift implements HBaseClient {

	private final File root;

	public HBaseClientThrift(String host, int port, int readTimeoutMillis) {
		root = new File(System.getProperty("java.io.tmpdir"), "hbase-" + host + "-" + port);
	}

	@Override
	public void openConnection() {
		root.mkdirs();
	}

	@Override
	public void closeConnection() {
		// nothing is held open between calls
	}

	@Override
	public boolean isTableExists(String table) {
		return new File(root, table).isDirectory();
	}

	@Override
	public void deleteTable(String table) {
		try {
			FileUtils.deleteDirectory(new File(root, table));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot delete table " + table, e);
		}
	}

	@Override
	public void createTable(String table, String[] columnFamilies) {
		if (!new File(root, table).mkdirs()) {
			throw new IllegalStateException("Cannot create table " + table);
		}
	}

	@Override
	public void put(String table, String rowId, String message) {
		try {
			FileUtils.writeStringToFile(new File(root, table + File.separator + rowId), message, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write row " + rowId + " of table " + table, e);
		}
	}

	@Override
	public SortedMap<String, String> scan(String table, String rowPrefix, String startAfterRowId, int limit) {
		String[] rowIds = new File(root, table).list();
		if (rowIds == null) {
			throw new IllegalStateException("No table " + table);
		}
		Arrays.sort(rowIds);
		SortedMap<String, String> rows = new TreeMap<String, String>();
		for (int i = 0; i < rowIds.length && rows.size() < limit; i++) {
			if (rowIds[i].startsWith(rowPrefix) && (startAfterRowId == null || rowIds[i].compareTo(startAfterRowId) > 0)) {
				rows.put(rowIds[i], read(new File(root, table + File.separator + rowIds[i])));
			}
		}
		return rows;
	}

	private String read(File row) {
		try {
			return FileUtils.readFileToString(row, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read row " + row, e);
		}
	}

}
