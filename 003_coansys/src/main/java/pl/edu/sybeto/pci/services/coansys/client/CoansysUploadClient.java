package pl.edu.sybeto.pci.services.coansys.client;

import java.util.List;

import pl.edu.sybeto.pci.services.coansys.model.IdBwmeta;

public interface CoansysUploadClient extends CoansysClient {
	
	/**
	 * Uploads processed documents to coansys module.
	 * @param bwmetas should not be null
	 */
	void uploadBwmetas(List<IdBwmeta> bwmetas);

	/**
	 * Uploads a single document to coansys module.
	 */
	void uploadBwmeta(String id, String bwmeta);

	/**
	 * Number of documents stored through this client since it was created.
	 */
	int getCount();

	/**
	 * Milliseconds since construction as text, e.g. "1500 ms".
	 */
	String elapsedTime();

}
