/*
 * Wraps a confirmable action request as a stored record whose identity is the request's token, so
 * the request can later be found by that token.
 */
package pl.edu.sybeto.pci.repository.request;

import pl.edu.sybeto.pci.common.store.model.record.IdentifiableRecord;
import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionRequest;

public class ConfirmationRequestRecord extends IdentifiableRecord {

    private final ConfirmableActionRequest request;
    
    /**
     * The record is identified by the token of the wrapped request.
     */
    protected ConfirmationRequestRecord(ConfirmableActionRequest request) {
        super(request.getToken());
        this.request = request;
    }
    
    public ConfirmableActionRequest getRequest() {
        return request;
    }

}
