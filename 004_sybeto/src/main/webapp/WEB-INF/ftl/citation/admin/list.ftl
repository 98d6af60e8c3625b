<#-- unconfirmed citations, newest change first, 10 a page -->
<#assign ctx = rc.contextPath>
<h1>Citations to check</h1>
<p>${resultsCount} citations<#if (resultsCount > 0)>, ${resultFirst} to ${resultLast}</#if></p>
<table border="1">
<tr><th>citing article</th><th>reference</th><th>cited article</th><th>requests</th><th>checked</th><th></th></tr>
<#list citations as c>
<tr>
  <td><a href="${ctx}/browse/article/${c.sourceArticle.articleId}">${c.sourceArticle.description?html}</a></td>
  <td>${c.indexedCitationText?html}</td>
  <td><#if c.targetArticle??>${c.targetArticle.description?html}</#if></td>
  <td><#list c.adminRequestsDescriptions as d>${d?html}<br></#list><#if c.errorReported>Error reported by ${c.errorAuthor?html}</#if></td>
  <td><#if c.checked>yes<#else>no</#if></td>
  <td><a href="${ctx}/citation/admin/details/${c.id}">details</a></td>
</tr>
</#list>
</table>
<p>
<#if (resultPage > 1)><a href="${ctx}/citation/admin/list?cPage=${resultPage - 1}">previous page</a></#if>
<#if (resultPage < pagesCount)><a href="${ctx}/citation/admin/list?cPage=${resultPage + 1}">next page</a></#if>
</p>
