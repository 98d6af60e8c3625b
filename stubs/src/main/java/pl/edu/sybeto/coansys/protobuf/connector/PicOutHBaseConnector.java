package pl.edu.sybeto.coansys.protobuf.connector;

import pl.edu.sybeto.coansys.models.PICProtos;

/**
 * Stand-in for the maker's platform class, written from its callers: resolved references keyed by
 * the id of the citing document.
 */
public class PicOutHBaseConnector extends DefaultProtoBufHBaseConnector<PICProtos.PicOut> {

	public PicOutHBaseConnector() {
		super(PICProtos.PicOut.getDefaultInstance());
	}

	@Override
	protected String rowId(PICProtos.PicOut message) {
		return message.getDocId();
	}

}
