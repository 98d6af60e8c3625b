package pl.edu.sybeto.coansys.protobuf.connector;

import pl.edu.sybeto.coansys.models.DocumentProtos;

/**
 * Stand-in for the maker's platform class, written from its callers: documents keyed by their row
 * id.
 */
public class DocumentWrapperHBaseConnector extends DefaultProtoBufHBaseConnector<DocumentProtos.DocumentWrapper> {

	public DocumentWrapperHBaseConnector() {
		super(DocumentProtos.DocumentWrapper.getDefaultInstance());
	}

	@Override
	protected String rowId(DocumentProtos.DocumentWrapper message) {
		return message.getRowId();
	}

}
