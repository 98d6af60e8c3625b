/*
 * Checks a login by POSTing login, password and lang to the backend's auth path and parsing the
 * reply into an AuthResponse. Transport failures become PbnInterfaceIsNotAvailableException, and
 * replies lacking required elements become PbnMalformedResponseException, both
 * authentication-service exceptions. The HTTP client starts with a default instance that the
 * setter can replace, while the base URL only comes from its setter.
 */
package pl.edu.sybeto.pci.inter.pbn;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PbnAuthInterfaceImpl implements PbnAuthInterface {

  Logger logger = LoggerFactory.getLogger(PbnAuthInterfaceImpl.class);

  /**
   * A slower reply ends in a timeout IOException and is therefore reported as the interface being
   * unavailable.
   */
  private static final int HTTP_TIMEOUT_IN_MILLIS = 2000; // 2 seconds
  private static final String AUTH_API_PATH = "/authapi/authenticate";

  private JsoupHttpClient jsoupHttpClient = new JsoupHttpClient();
  private String sednoBackendUrl;

  @Override
  public AuthResponse authenticate(String login, String password, String lang) {
    // Blank arguments throw IllegalArgumentException before any request is sent.
    Preconditions.checkArgument(StringUtils.isNotBlank(login));
    Preconditions.checkArgument(StringUtils.isNotBlank(password));
    Preconditions.checkArgument(StringUtils.isNotBlank(lang));
    Map<String, String> parameters = Maps.newHashMap();
    parameters.put("login", login);
    parameters.put("password", password);
    parameters.put("lang", lang);
    // The base URL is joined as is, so a trailing slash on it yields a double slash before the
    // path.
    String url = sednoBackendUrl + AUTH_API_PATH;
    Document response = null;
    try {
      response = jsoupHttpClient.postQuery(url, parameters, HTTP_TIMEOUT_IN_MILLIS);
    } catch (IOException e) {
      logger.error("HTTP Exception: " + e.getClass().getName() + " - " + e.getMessage());
      throw new PbnInterfaceIsNotAvailableException("got HTTP Exception while calling PBN", e);
    }
    try {
      return new AuthResponse(response);
    } catch (IllegalArgumentException e) {
      throw new PbnMalformedResponseException(e.getMessage());
    }
  }

  @Override
  public void setJsoupHttpClient(JsoupHttpClient jsoupHttpClient) {
    this.jsoupHttpClient = jsoupHttpClient;
  }

  @Override
  public void setSednoBackendUrl(String sednoBackendUrl) {
    this.sednoBackendUrl = sednoBackendUrl;
  }

}
