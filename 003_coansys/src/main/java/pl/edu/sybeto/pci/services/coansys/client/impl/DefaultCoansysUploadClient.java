/*
 * Turns id and XML text pairs into DocumentWrapper protobuf messages and stores them through the
 * connector, either as a batch or one at a time. Each message carries the id as its row id and the
 * text as UTF-8 bytes in a single media entry. count adds up the stored documents across all
 * calls, and together with the timestamp taken at construction it supports simple progress
 * reporting.
 */
package pl.edu.sybeto.pci.services.coansys.client.impl;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.pci.services.coansys.client.CoansysUploadClient;
import pl.edu.sybeto.pci.services.coansys.model.IdBwmeta;

public class DefaultCoansysUploadClient extends AbstractHBaseCoansysClient<DocumentProtos.DocumentWrapper> implements CoansysUploadClient {
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultCoansysUploadClient.class);
	
    private int count;
    
    /**
     * Taken when the object is built, not in initialize, so the result includes setup time; 1500
     * ms after construction, elapsedTime returns "1500 ms".
     */
    private final long startTimestamp = System.currentTimeMillis();

    public DefaultCoansysUploadClient(HBaseClient client, DocumentWrapperHBaseConnector connector) {
    	super(client, connector);
    }

    @Override
	public void uploadBwmetas(List<IdBwmeta> bwmetas) {
        // A null list fails at this line. An empty list still calls store with no documents and
        // leaves count unchanged.
        List<DocumentProtos.DocumentWrapper> documents = new ArrayList<DocumentProtos.DocumentWrapper>(bwmetas.size());
        for (IdBwmeta idBwmeta : bwmetas) {
        	documents.add(documentWrapper(idBwmeta.getId(), idBwmeta.getBwmeta()));
        }
        connector.store(documents);
        // Added only after store returns, so a batch whose store throws adds nothing to the count.
        count += documents.size();
    }

    @Override
	public void uploadBwmeta(String id, String bwmeta) {
    	connector.store(documentWrapper(id, bwmeta));
        ++count;
    }

    @Override
	public int getCount() {
        return count;
    }

    @Override
	public String elapsedTime() {
        return (System.currentTimeMillis() - startTimestamp) + " ms";
    }
    
	@Override
	public void initialize() {
		super.initialize();
		logger.debug("Coansys upload client initialized.");
	}
	
	@Override
	public void close() {
		super.close();
		logger.debug("Coansys upload client closed.");
	}

    /**
     * The key "bwmeta2" and the media type application/xml label the single media entry; the
     * content is the exact UTF-8 encoding of the given text.
     */
    private DocumentProtos.DocumentWrapper documentWrapper(String id, String bwmeta) {
        DocumentProtos.Media media = DocumentProtos.Media.newBuilder().
                setKey("bwmeta2").
                setMediaType("application/xml").
                setContent(ByteString.copyFromUtf8(bwmeta)).
                build();
        DocumentProtos.MediaContainer.Builder mediaContainer = DocumentProtos.MediaContainer.newBuilder().
                addMedia(media);
        return DocumentProtos.DocumentWrapper.newBuilder().
                setRowId(id).
                setMediaContainer(mediaContainer).
                build();
    }

}
