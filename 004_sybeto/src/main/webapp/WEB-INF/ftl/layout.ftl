<#-- The one layout: menu, current user, pending notifications, then the page body. -->
<#assign ctx = rc.contextPath>
<#assign user = currentUser!>
<#assign loggedIn = user?has_content && user.authenticated>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>PCI - <@tiles.getAsString name="title"/></title>
</head>
<body>
<div id="menu">
  <a href="${ctx}/">Home</a>
  | <a href="${ctx}/search/basic?type=all">Search</a>
  | <a href="${ctx}/search/advanced/empty">Advanced search</a>
  | <a href="${ctx}/journal/list">Journals</a>
<#if loggedIn>
  | <a href="${ctx}/journal/mylist">My journals</a>
  | <a href="${ctx}/import/upload">Upload an import</a>
  | <a href="${ctx}/import/myimports">My imports</a>
  <#if user.admin>
  | <a href="${ctx}/citation/admin/list">Citations to check</a>
  | <a href="${ctx}/admin/console">Admin console</a>
  </#if>
</#if>
</div>
<div id="user">
<#if loggedIn>
  Logged in as ${user.fullName!user.login} (${user.login})
  | <a href="${ctx}/j_spring_security_logout">Log out</a>
<#else>
  <a href="${ctx}/login">Log in</a> | <a href="${ctx}/user/register">Register</a>
</#if>
</div>
<#-- reading the pending notifications takes them: each shows once -->
<#assign notifications = (Session.pendingNotifications.take())![]>
<#if notifications?has_content>
<ul id="notifications">
  <#list notifications as n>
  <li class="${n.level}">${n.message?html}</li>
  </#list>
</ul>
</#if>
<hr>
<@tiles.insertAttribute name="body"/>
</body>
</html>
