<#macro err f><#if (rc.getErrors("userProfile"))??><#list rc.getErrors("userProfile").getFieldErrors(f) as e> <em>${rc.getMessage(e)?html}</em></#list></#if></#macro>
<h1>Register</h1>
<form method="post" action="${rc.contextPath}/user/register">
  <p>First name: <input type="text" name="name" value="${(userProfile.name!"")?html}"><@err "name"/></p>
  <p>Last name: <input type="text" name="surname" value="${(userProfile.surname!"")?html}"><@err "surname"/></p>
  <p>E-mail (your login): <input type="text" name="email" value="${(userProfile.email!"")?html}"><@err "email"/></p>
  <p>Password: <input type="password" name="password"><@err "password"/></p>
  <p>Password again: <input type="password" name="passwordCheck"><@err "passwordCheck"/></p>
  <p><input type="submit" value="Register"></p>
</form>
<p><a href="${rc.contextPath}/login">Log in</a></p>
