// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.user.actions.requests;

import java.util.Date;
import java.util.List;

import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionRequest;

/**
 * Store of confirmable action requests, keyed by token.
 */
public interface RequestFacade {

    boolean containsRequest(String token);

    void addRequest(String token, ConfirmableActionRequest request);

    void removeRequest(String token);

    /**
     * @return the request, or null for an unknown token
     */
    ConfirmableActionRequest fetchRequest(String token);

    void renewRequest(String token, Date date);

    List<ConfirmableActionRequest> fetchUserRequest(String userIdentification);

    List<ConfirmableActionRequest> fetchActiveRequest();
}
