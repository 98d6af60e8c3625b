<#include "/WEB-INF/ftl/search/results.ftl">
<#assign ctx = rc.contextPath>
<#assign q = query?url('UTF-8')>
<h1>Journals</h1>
<form method="get" action="${ctx}/journal/list">
  Title begins with: <input type="text" name="query" value="${query?html}">
  <input type="submit" value="Show">
</form>
<#if titleFirstCharacters?has_content>
<p>
  <#if titleFirstCharacter?has_content><a href="${ctx}/journal/list?query=${q}">All</a><#else>All</#if>
  <#list titleFirstCharacters as c>
  | <#if c == titleFirstCharacter>${c?html}<#else><a href="${ctx}/journal/list?query=${q}&amp;filter=${c?url('UTF-8')}">${c?html}</a></#if>
  </#list>
</p>
</#if>
<#if journals?has_content>
<ul>
  <#list journals as r><li><@result r/></li></#list>
</ul>
<#else>
<p>No journals.</p>
</#if>
<@paging url="${ctx}/journal/list?query=${q}&amp;filter=${titleFirstCharacter?url('UTF-8')}"/>
