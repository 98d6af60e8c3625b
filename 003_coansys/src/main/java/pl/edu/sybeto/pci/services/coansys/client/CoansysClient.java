package pl.edu.sybeto.pci.services.coansys.client;

/**
 * Lifecycle of an HBase-backed client; close declares no checked exception, so try-with-resources
 * needs no catch.
 */
public interface CoansysClient extends AutoCloseable {
	
	/**
	 * Creates connection with hbase.
	 */
	void initialize();

	/**
	 * Closes connection with hbase.
	 */
	@Override
	void close();

}
