<#include "/WEB-INF/ftl/search/results.ftl">
<h1>My journals</h1>
<#if journals?has_content>
<ul>
  <#list journals as r><li><@result r/></li></#list>
</ul>
<#else>
<p>You represent no journal.</p>
</#if>
<@paging url="${rc.contextPath}/journal/mylist?"/>
