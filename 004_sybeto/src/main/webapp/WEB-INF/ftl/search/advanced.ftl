<#include "/WEB-INF/ftl/search/results.ftl">
<#assign ctx = rc.contextPath>
<#assign s = advancedSearch>
<#macro field name label><p>${label}: <input type="text" name="${name}" value="${(s[name]!"")?html}"></p></#macro>
<h1>Advanced search</h1>
<form method="get" action="${ctx}/search/advanced">
  <p>Search for:
  <#list searchTypes as t>
    <label><input type="radio" name="type" value="${t}"<#if (s.type!"article") == t> checked</#if>> ${t}s</label>
  </#list>
  </p>
  <fieldset><legend>Articles</legend>
    <@field "articleTitle" "Title"/>
    <@field "contributors" "Authors"/>
    <@field "articleJournalTitle" "Journal title"/>
    <@field "reference" "Reference"/>
    <p>Year: <select name="year"><option value=""></option>
    <#list jiLastYear..jiFirstYear as y><option value="${y?c}"<#if (s.year!"") == y?c> selected</#if>>${y?c}</option></#list>
    </select></p>
  </fieldset>
  <fieldset><legend>Journals</legend>
    <@field "journalTitle" "Title"/>
    <@field "issn" "ISSN"/>
    <@field "publisher" "Publisher"/>
  </fieldset>
  <p><input type="submit" value="Search"></p>
</form>
<#if !noSearch>
<h2>Results</h2>
<#if searchResults?has_content>
<ul>
  <#list searchResults as r><li><@result r/></li></#list>
</ul>
<#else>
<p>Nothing found.</p>
</#if>
<#assign url = ctx + "/search/advanced?type=" + s.type?url('UTF-8')>
<#list ["articleTitle", "contributors", "articleJournalTitle", "reference", "year", "journalTitle", "issn", "publisher"] as f>
  <#assign url = url + "&amp;" + f + "=" + (s[f]!"")?url('UTF-8')>
</#list>
<@paging url=url/>
</#if>
