/*
 * Authentication failure raised when the auth service reply lacks a required element, carrying the
 * parse error's text as its message.
 */
package pl.edu.sybeto.pci.inter.pbn;

import org.springframework.security.authentication.AuthenticationServiceException;

public class PbnMalformedResponseException extends AuthenticationServiceException {

  public PbnMalformedResponseException(String msg) {
    super(msg);
  }

}
