package pl.edu.sybeto.synat.common.ui.security;

/**
 * Stand-in for the maker's platform class, written from its callers: an unchecked failure of a session
 * operation. The built code only catches it; its throwers are among the classes left out of the build.
 */
public class SessionManagerException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
