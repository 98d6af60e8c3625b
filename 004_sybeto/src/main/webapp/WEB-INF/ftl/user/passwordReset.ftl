<#macro err f><#if (rc.getErrors("userProfile"))??><#list rc.getErrors("userProfile").getFieldErrors(f) as e> <em>${rc.getMessage(e)?html}</em></#list></#if></#macro>
<h1>Set a new password</h1>
<#if (userProfile.email)??><p>Account: ${userProfile.email?html}</p></#if>
<#-- posts back to the link it was opened from, /action/execute/{token} -->
<form method="post">
  <p>New password: <input type="password" name="password"><@err "password"/></p>
  <p>New password again: <input type="password" name="passwordCheck"><@err "passwordCheck"/></p>
  <p><input type="submit" value="Set the password"></p>
</form>
