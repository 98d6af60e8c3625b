/*
 * Authentication failure raised when the remote auth service cannot be reached, exposing a message
 * code and, as the single replacement value, the cause's message for display.
 */
package pl.edu.sybeto.pci.inter.pbn;

import org.springframework.security.authentication.AuthenticationServiceException;

import pl.edu.sybeto.pci.common.exception.MessageSourceFriendlyException;

public class PbnInterfaceIsNotAvailableException extends AuthenticationServiceException implements MessageSourceFriendlyException {

  private static final String MESSAGE_CODE = "pbnInterface.pbn.interface.is.not.available";


  public PbnInterfaceIsNotAvailableException(String msg, Throwable cause) {
    super(msg, cause);
  }

  @Override
  public String getMessageCode() {
    return MESSAGE_CODE;
  }

  @Override
  public String[] getReplacements() {
    // Relies on the cause given to the constructor, which the shown caller always sets to the
    // caught IOException.
    return new String[] {getCause().getMessage()};
  }
}
