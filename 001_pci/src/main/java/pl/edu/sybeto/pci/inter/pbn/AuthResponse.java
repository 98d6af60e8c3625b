/*
 * Holds the outcome of a login check, either parsed from a jsoup Document with one authResponse
 * element or built directly. Authenticated responses carry the login, the name and the roles, and
 * failed ones carry the server's failure message. During parsing, a missing required element
 * throws IllegalArgumentException, which PbnAuthInterfaceImpl turns into
 * PbnMalformedResponseException.
 */
package pl.edu.sybeto.pci.inter.pbn;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pl.edu.sybeto.pci.domain.model.users.JournalContextRole;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;

public class AuthResponse {

  private boolean authenticated;
  private String login;
  private String firstName;
  private String lastName;
  /**
   * Starts empty and is only ever added to, so getRoles never returns null, even for failed or
   * role-less responses.
   */
  private List<Role> roles = Lists.newArrayList();
  private String authExceptionMessage;

  public AuthResponse(Document response) {
    Elements elements = response.select("authResponse");
    // select searches all descendants, so a nested or repeated authResponse also fails this check.
    Preconditions.checkArgument(elements != null && elements.size() == 1, "no single <authResponse> element");
    Element authResponse = elements.get(0);
    // text() gives an empty string for absent elements, which is why blank checks rather than null
    // checks detect missing elements.
    login = authResponse.select("login").text();
    Preconditions.checkArgument(StringUtils.isNotBlank(login), "no <login>");
    String auth = authResponse.select("authenticated").text();
    Preconditions.checkArgument(StringUtils.isNotBlank(auth), "no <auth>");
    // Any value other than exactly "true", such as "TRUE", counts as not authenticated, and the
    // response must then carry an authExceptionMessage.
    authenticated = "true".equals(auth);
    if(authenticated) {
      // Names are optional here, and absent elements leave empty strings rather than null.
      firstName = authResponse.select("firstName").text();
      lastName = authResponse.select("lastName").text();
      for (Element role : authResponse.select("role")) {
        String roleNameText = role.select("roleName").text();
        // A single role with a blank roleName aborts the whole parse.
        Preconditions.checkArgument(StringUtils.isNotBlank(roleNameText), "no <roleName>");
        RoleName roleName;
        try {
          roleName = RoleName.valueOf(roleNameText);
        } catch (IllegalArgumentException consumed) {
          // Names that are not RoleName constants are skipped, so unknown roles do not reject the
          // response.
          continue;
        }
        String journalContext = role.select("journalContext").text();
        // A blank journalContext gives a plain Role, and any other value gives a role tied to that
        // journal context.
        if (StringUtils.isBlank(journalContext)) {
          roles.add(new Role(roleName));
        } else {
          roles.add(new JournalContextRole(roleName, journalContext));
        }
      }
    } else {
      authExceptionMessage = authResponse.select("authExceptionMessage").text();
      Preconditions.checkArgument(StringUtils.isNotBlank(authExceptionMessage), "no <authExceptionMessage>");
    }
  }

  /**
   * Builds a successful response without parsing, and a null roles list leaves the list empty.
   */
  public AuthResponse(String login, String firstName, String lastName, List<Role> roles) {
    authenticated = true;
    this.login = login;
    this.firstName = firstName;
    this.lastName = lastName;
    if (roles != null) {
      this.roles.addAll(roles);
    }
  }

  /**
   * Builds a failed response, in which the login and the names stay null.
   */
  public AuthResponse(String authExceptionMessage) {
    authenticated = false;
    this.authExceptionMessage = authExceptionMessage;
  }


  public String getAuthExceptionMessage() {
    return authExceptionMessage;
  }

  public boolean isAuthenticated() {
    return authenticated;
  }

  public String getLogin() {
    return login;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public List<Role> getRoles() {
    return roles;
  }

  @Override
  public String toString() {
    // Failed responses print the failure message instead of the name and roles.
    if (authenticated) {
      return Objects.toStringHelper(this)
              .add("authenticated", authenticated)
              .add("login", login)
              .add("name", firstName + " " + lastName)
              .add("roles", StringUtils.join(roles, ", "))
              .toString();
    } else {
      return Objects.toStringHelper(this)
              .add("authenticated", authenticated)
              .add("login", login)
              .add("authExceptionMessage", authExceptionMessage)
              .toString();
    }
  }

}
