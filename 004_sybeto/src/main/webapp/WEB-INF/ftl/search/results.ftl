<#-- Included by the search and journal list pages: one search result (journal or article) and the page links. -->
<#macro result r>
<#if r.type == "journal">
  <a href="${rc.contextPath}/browse/journal/${r.id?url('UTF-8')}">${(r.name!"")?html}</a>
  <#if r.issn?has_content> ISSN ${r.issn?html}</#if><#if r.eissn?has_content> e-ISSN ${r.eissn?html}</#if><#if r.publisher?has_content>, ${r.publisher?html}</#if>
  (issues: ${r.numbersCount}, articles: ${r.articlesCount}<#if r.outlinesCount gt 0 && currentUser.hasWritePermissionOnPbnId(r.journalPbnId!"")>, outlines: ${r.outlinesCount}</#if>)<#if r.approved> approved</#if>
<#else>
  <a href="${rc.contextPath}/browse/article/${r.id?url('UTF-8')}">${(r.name!"")?html}</a>
  <#if r.contributors??>: <#list r.contributors as c>${c?html}<#if c_has_next>, </#if></#list></#if>
  <br>${(r.journalTitle!"")?html} ${r.journalIssueYear!}<#if r.journalIssueVolume?has_content>, vol. ${r.journalIssueVolume?html}</#if><#if r.journalIssueNumber?has_content>, no. ${r.journalIssueNumber?html}</#if>
</#if>
</#macro>

<#-- url ends with the page's other parameters; cPage is appended -->
<#macro paging url>
<p><#if resultsCount gt 0>Results ${resultFirst}-${resultLast} of ${resultsCount}.</#if>
<#if pagesCount gt 1>Pages:
  <#list 1..pagesCount as p><#if p == resultPage> ${p}<#else> <a href="${url}&amp;cPage=${p}">${p}</a></#if></#list>
</#if>
</p>
</#macro>
