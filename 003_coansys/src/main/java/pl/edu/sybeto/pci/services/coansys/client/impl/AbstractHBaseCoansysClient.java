/*
 * Shared base for the download and upload clients: it holds the HBaseClient whose connection
 * initialize opens and close closes, and a typed protobuf connector that subclasses use to read or
 * store messages.
 */
package pl.edu.sybeto.pci.services.coansys.client.impl;

import pl.edu.sybeto.coansys.protobuf.connector.DefaultProtoBufHBaseConnector;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.pci.services.coansys.client.CoansysClient;

public abstract class AbstractHBaseCoansysClient<T> implements CoansysClient {

	private final HBaseClient client;
	
	/**
	 * Package-private so subclasses in this package can use it directly.
	 */
	final DefaultProtoBufHBaseConnector<T> connector;
	
	public AbstractHBaseCoansysClient(HBaseClient client, DefaultProtoBufHBaseConnector<T> connector) {
		this.client = client;
		this.connector = connector;
	}

	@Override
	public void close() {
		client.closeConnection();
	}

	@Override
	public void initialize() {
		client.openConnection();
	}

}
