/*
 * Builds download and upload clients that each get their own new HBaseClient, made from the host,
 * port and read timeout given through the setters. Each create method makes a client, binds a
 * protobuf connector to it and to a table name, wraps both in a client object and calls initialize
 * before returning. Callers therefore receive an open client and must close it. The upload path
 * first makes sure its table exists, and can drop and recreate it. All setters must run before any
 * create call, because the fields are read only when a client is created.
 */
package pl.edu.sybeto.pci.services.coansys.client.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.coansys.protobuf.connector.DefaultProtoBufHBaseConnector;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.protobuf.connector.PicOutHBaseConnector;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.pci.services.coansys.client.CoansysClientFactory;
import pl.edu.sybeto.pci.services.coansys.client.CoansysDownloadClient;
import pl.edu.sybeto.pci.services.coansys.client.CoansysUploadClient;

@Service
public class DefaultCoansysClientFactory implements CoansysClientFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultCoansysClientFactory.class);

	private String host;
	
	private int port;
	
	private String downloadTableName;
	
	private String uploadTableName;
	
	private int readTimeout;
	
	/**
	 * When true, every createUploadClient call drops an existing upload table, so the rows from
	 * earlier uploads are lost before new ones are stored.
	 */
	private boolean deleteUploadTable;

	@Override
	public CoansysDownloadClient createDownloadClient(int chunkSize) {
		HBaseClient client = createHBaseClient();
		logger.debug("Created HBaseClient for downloading.");
		PicOutHBaseConnector connector = new PicOutHBaseConnector();
		setupConnector(connector, client, downloadTableName);
		CoansysDownloadClient downloadClient = new DefaultCoansysDownloadClient(client, connector, chunkSize);
		downloadClient.initialize();
		return downloadClient;
	}

	@Override
	public CoansysUploadClient createUploadClient() {
		HBaseClient client = createHBaseClient();
		logger.debug("Created HBaseClient for uploading.");
		// Runs on a connection that initUploadTable has already opened; initialize below calls
		// openConnection on the same client again.
		initUploadTable(client);
		DocumentWrapperHBaseConnector connector = new DocumentWrapperHBaseConnector();
		setupConnector(connector, client, uploadTableName);
		DefaultCoansysUploadClient uploadClient = new DefaultCoansysUploadClient(client, connector);
		uploadClient.initialize();
		return uploadClient;
	}
	
	private void setupConnector(DefaultProtoBufHBaseConnector<?> connector, HBaseClient client, String tableName) {
		connector.setHbaseClient(client);
		connector.setHbaseTableName(tableName);
	}
	
	/**
	 * A separate client per call means closing one download or upload client never closes
	 * another's connection.
	 */
	private HBaseClient createHBaseClient() {
		return new HBaseClientThrift(host, port, readTimeout);
	}
	
	/**
	 * Opens the connection itself, because the table checks need it before any upload client
	 * exists. The cases are: the table exists and the delete flag is set, so it is deleted and
	 * then recreated by the second check; it exists without the flag, so it is kept; or it is
	 * absent, so it is created with the two names m and c.
	 */
	private void initUploadTable(HBaseClient hbaseClient) {
		hbaseClient.openConnection();
		
		if (hbaseClient.isTableExists(uploadTableName) && deleteUploadTable) {
			hbaseClient.deleteTable(uploadTableName);
			logger.debug("Removed HBase table for upload: '{}'", uploadTableName);
		}
		
		if (!hbaseClient.isTableExists(uploadTableName)) {
			hbaseClient.createTable(uploadTableName, new String[] { "m", "c" });
			logger.debug("Created HBase table for upload: '{}'", uploadTableName);
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setDownloadTableName(String downloadTableName) {
		this.downloadTableName = downloadTableName;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setUploadTableName(String uploadTableName) {
		this.uploadTableName = uploadTableName;
	}

	public void setDeleteUploadTable(boolean deleteUploadTable) {
		this.deleteUploadTable = deleteUploadTable;
	}
}
