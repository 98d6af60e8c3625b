<#-- the imports of the current user and of the journals he represents -->
<#assign ctx = rc.contextPath>
<h1>My imports</h1>
<p>${resultsCount} imports</p>
<table border="1">
<tr><th>file</th><th>status</th><th>uploaded</th><th>started</th><th>ended</th><th>created</th><th>modified</th><th>skipped</th><th>by</th></tr>
<#list imports as imp>
<#assign info = imp.executionInfo>
<tr>
  <td><a href="${ctx}/browse/import/${imp.id}">${(imp.resource.originalFileName!imp.resource.resource!imp.id)?html}</a></td>
  <td>${imp.status}</td>
  <td><#if imp.creationDate??>${imp.creationDate?string(datetimeFormat)}</#if></td>
  <td><#if info.startDate??>${info.startDate?string(datetimeFormat)}</#if></td>
  <td><#if info.endDate??>${info.endDate?string(datetimeFormat)}</#if></td>
  <td>${info.createdArticles}</td>
  <td>${info.modifiedArticles}</td>
  <td>${info.skippedArticles}</td>
  <td>${(imp.user.login)!""}</td>
</tr>
</#list>
</table>
<#if (pagesCount > 1)>
<p>Page ${resultPage} of ${pagesCount}
<#if (resultPage > 1)> <a href="?cPage=${resultPage - 1}">previous</a></#if>
<#if (resultPage < pagesCount)> <a href="?cPage=${resultPage + 1}">next</a></#if></p>
</#if>
<p><a href="${ctx}/import/upload">Upload an import</a></p>
