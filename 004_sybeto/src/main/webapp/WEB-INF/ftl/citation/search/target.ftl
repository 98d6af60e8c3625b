<#-- article search for a citation target; each hit goes back to the proposal page of the reference
     (articleId, citationIndex) with that hit chosen -->
<#assign ctx = rc.contextPath>
<#assign articleId = RequestParameters.articleId!"">
<#assign citationIndex = RequestParameters.citationIndex!"">
<#assign params = "articleId=" + articleId + "&citationIndex=" + citationIndex + "&query=" + query?url("UTF-8")>
<h1>Search for the cited article</h1>
<form method="get" action="${ctx}/citation/search/target">
  <input type="hidden" name="articleId" value="${articleId?html}">
  <input type="hidden" name="citationIndex" value="${citationIndex?html}">
  <input type="text" name="query" size="50" value="${query?html}">
  <input type="submit" value="Search">
</form>
<p>${resultsCount} articles<#if (resultsCount > 0)>, ${resultFirst} to ${resultLast}</#if></p>
<ol start="${resultFirst}">
<#list searchResults as r>
  <li><#list r.contributors as c>${c?html}, </#list>${(r.name!"")?html}. ${(r.journalTitle!"")?html} ${(r.journalIssueYear!"")?html}; ${(r.journalIssueVolume!"")?html}, ${(r.journalIssueNumber!"")?html}
  (id ${r.id?html})
  <#if articleId != "">
  <a href="${ctx}/citation/report/target/${articleId?html}/${citationIndex?html}?selectedArticleId=${r.id?html}">choose</a>
  </#if></li>
</#list>
</ol>
<p>
<#if (resultPage > 1)><a href="${ctx}/citation/search/target?${params?html}&amp;cPage=${resultPage - 1}">previous page</a></#if>
<#if (resultPage < pagesCount)><a href="${ctx}/citation/search/target?${params?html}&amp;cPage=${resultPage + 1}">next page</a></#if>
</p>
