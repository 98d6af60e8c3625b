// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.user.actions;

/**
 * No request waits under the token: it is unknown or already used.
 */
public class RequestNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public RequestNotFoundException(String token) {
        super(token);
    }
}
