<h1>Forgot your password?</h1>
<form method="post" action="${rc.contextPath}/user/requestPasswordReset">
  <p>E-mail (your login): <input type="text" name="email" value="${(email!"")?html}"></p>
  <p><input type="submit" value="Send me a link to set a new password"></p>
</form>
<p><a href="${rc.contextPath}/login">Log in</a></p>
