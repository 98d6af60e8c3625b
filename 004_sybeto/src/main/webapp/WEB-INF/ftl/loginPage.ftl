<h1>Log in</h1>
<#-- the last login error of this session: a message code with its arguments, or a plain message -->
<#if RequestParameters.login_error?? && (Session.SPRING_SECURITY_LAST_EXCEPTION)??>
  <#assign error = Session.SPRING_SECURITY_LAST_EXCEPTION>
  <p id="login_error">
  <#if error.messageCode??>
    <#if error.replacements??>${rc.getMessage(error.messageCode, error.replacements)?html}<#else>${rc.getMessage(error.messageCode)?html}</#if>
  <#else>
    ${(error.message!"")?html}
  </#if>
  </p>
</#if>
<form method="post" action="${rc.contextPath}/j_spring_security_check">
  <p>Login: <input type="text" name="j_username" value="${(pci_login!"")?html}"></p>
  <p>Password: <input type="password" name="j_password"></p>
  <p>Account:
    <label><input type="radio" name="auth_provider" value="PBN"<#if (pci_auth_pref!"PBN") != "PCI"> checked</#if>> PBN</label>
    <label><input type="radio" name="auth_provider" value="PCI"<#if (pci_auth_pref!"") == "PCI"> checked</#if>> PCI</label>
  </p>
  <p><input type="submit" value="Log in"></p>
</form>
<p><a href="${rc.contextPath}/user/register">Register</a> | <a href="${rc.contextPath}/user/requestPasswordReset">Forgot your password?</a></p>
