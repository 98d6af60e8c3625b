/*
 * Pairs a document id with its XML text; the upload client stores them as row id and content.
 */
package pl.edu.sybeto.pci.services.coansys.model;

public class IdBwmeta {
	
	private final String id;
	
	private final String bwmeta;
	
	public IdBwmeta(String id, String bwmeta) {
		this.id = id;
		this.bwmeta = bwmeta;
	}

	public String getId() {
		return id;
	}

	public String getBwmeta() {
		return bwmeta;
	}
	
}
