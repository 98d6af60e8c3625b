<#-- one import's report: state, downloads, and its events filtered by severity, 50 a page -->
<#assign ctx = rc.contextPath>
<#assign imp = importBrowseVO.importInfo>
<#assign info = imp.executionInfo>
<#assign id = imp.id>
<h1>Import ${(imp.resource.originalFileName!imp.id)?html}</h1>
<ul>
  <li>Status: ${imp.status}</li>
  <#if imp.creationDate??><li>Uploaded: ${imp.creationDate?string(datetimeFormat)}</li></#if>
  <#if info.startDate??><li>Started: ${info.startDate?string(datetimeFormat)}</li></#if>
  <#if info.endDate??><li>Ended: ${info.endDate?string(datetimeFormat)}</li></#if>
  <#if importBrowseVO.duration??><li>Duration: ${importBrowseVO.duration}</li></#if>
  <li>Articles created: ${info.createdArticles}, modified: ${info.modifiedArticles}, skipped: ${info.skippedArticles}</li>
  <#list info.invalidResources as resource><li>Invalid file: ${resource?html}</li></#list>
</ul>
<#if importBrowseVO.fatalEvent??>
<#assign fatal = importBrowseVO.fatalEvent>
<p id="fatal">The import failed: ${rc.getMessage("event." + fatal.code, fatal.messageParamValues)?html}</p>
</#if>
<p>
<#if importBrowseVO.fileDownloadLink><a href="${ctx}/import/download/${id}">the imported file</a> | </#if>
<a href="${ctx}/import/csv/articles/${id}">imported articles (CSV)</a>
| <a href="${ctx}/import/csv/log/${id}">import log (CSV)</a>
</p>
<form method="get" action="${ctx}/browse/import/${id}">
  Severity: <select name="severity">
  <#list severityFilterValues as value><option value="${value}"<#if value == severity> selected</#if>>${value}</option></#list>
  </select>
  <input type="submit" value="Show">
</form>
<p>${resultsCount} events</p>
<table border="1">
<tr><th>severity</th><th>message</th><th>journal</th><th>PBN id</th><th>article</th><th>first author</th><th>source id</th><th>id</th><th>file</th></tr>
<#list importEventVOs as event>
<tr class="${event.severity}">
  <td>${event.severity}</td>
  <td>${(event.message!"")?html}</td>
  <td>${(event.journalTitle!"")?html}</td>
  <td>${(event.pbnId!"")?html}</td>
  <td>${(event.articleDescription!"")?html}</td>
  <td>${(event.firstAuthor!"")?html}</td>
  <td>${(event.sourceId!"")?html}</td>
  <td>${(event.polindexId!"")?html}</td>
  <td>${(event.resource!"")?html}</td>
</tr>
</#list>
</table>
<#if (pagesCount > 1)>
<p>Page ${resultPage} of ${pagesCount}
<#if (resultPage > 1)> <a href="?severity=${severity}&amp;cPage=${resultPage - 1}">previous</a></#if>
<#if (resultPage < pagesCount)> <a href="?severity=${severity}&amp;cPage=${resultPage + 1}">next</a></#if></p>
</#if>
<p><a href="${ctx}/import/myimports">My imports</a></p>
