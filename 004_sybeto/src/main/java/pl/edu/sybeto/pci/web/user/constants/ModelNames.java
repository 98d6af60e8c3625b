package pl.edu.sybeto.pci.web.user.constants;

/**
 * Views look up model attribute keys by these strings, so renaming a value breaks every layout
 * that reads it.
 */
public interface ModelNames {
    /**
     * The name used in layout for getting current user data.
     */
    String USER_DATA = "userProfile";
   
}
