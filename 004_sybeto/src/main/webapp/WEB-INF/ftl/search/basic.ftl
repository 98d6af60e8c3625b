<#include "/WEB-INF/ftl/search/results.ftl">
<#assign ctx = rc.contextPath>
<h1>Search</h1>
<form method="get" action="${ctx}/search/basic">
  <input type="text" name="query" size="50" value="${query?html}">
  <select name="type">
  <#list ["all", "article", "journal"] as t>
    <option value="${t}"<#if t == type> selected</#if>>${t}</option>
  </#list>
  </select>
  <input type="submit" value="Search">
</form>
<#if customJournalSearchResults?has_content>
<h2>Journals</h2>
<ul>
  <#list customJournalSearchResults as r><li><@result r/></li></#list>
</ul>
<p><a href="${ctx}/search/basic?type=journal&amp;query=${query?url('UTF-8')}">All journals found</a></p>
</#if>
<h2><#if type == "journal">Journals<#else>Articles</#if></h2>
<#if generalSearchResults?has_content>
<ul>
  <#list generalSearchResults as r><li><@result r/></li></#list>
</ul>
<#else>
<p>Nothing found.</p>
</#if>
<@paging url="${ctx}/search/basic?type=${type?url('UTF-8')}&amp;query=${query?url('UTF-8')}"/>
