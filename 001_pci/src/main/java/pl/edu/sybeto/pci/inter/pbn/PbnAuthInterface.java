/*
 * Contract for checking credentials against a remote backend, with setters for the HTTP client and
 * the backend base URL.
 */
package pl.edu.sybeto.pci.inter.pbn;

public interface PbnAuthInterface {

  AuthResponse authenticate(String login, String password, String lang);

  void setJsoupHttpClient(JsoupHttpClient jsoupHttpClient);

  void setSednoBackendUrl(String sednoBackendUrl);
}
