/*
 * Creates download clients, reading in chunks of the given size, and upload clients.
 */
package pl.edu.sybeto.pci.services.coansys.client;

public interface CoansysClientFactory {

	public CoansysDownloadClient createDownloadClient(int chunkSize);

	public CoansysUploadClient createUploadClient();

}
