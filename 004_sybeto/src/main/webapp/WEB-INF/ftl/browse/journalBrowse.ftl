<#assign ctx = rc.contextPath>
<#assign canWrite = entityPermissions.hasPermission("WRITE")>
<h1>${(journal.title!"")?html}</h1>
<p>
  <#if journal.issn?has_content>ISSN: ${journal.issn?html}<br></#if>
  <#if journal.eissn?has_content>e-ISSN: ${journal.eissn?html}<br></#if>
  <#if journal.publisherName?has_content>Publisher: ${journal.publisherName?html}<br></#if>
  <#if journal.pbnId?has_content>PBN id: ${journal.pbnId?html}<br></#if>
  Articles: ${journal_articles_count}
</p>
<#if journal.approved>
<p>The journal data are approved.</p>
<#elseif canWrite>
<p><#if journal_could_be_approved><a href="${ctx}/journal/approve/${journal.id?url('UTF-8')}">Approve the journal data</a><#else>The journal has article outlines; it can be approved once they are completed or removed.</#if></p>
</#if>
<#if canWrite><p><a href="${ctx}/journalIssue/add?journalId=${journal.id?url('UTF-8')}">Add an issue</a></p></#if>
<h2>Issues</h2>
<#if issuesGroupedByYear?has_content>
<#list issuesGroupedByYear?keys as year>
<h3>${year?html}</h3>
<ul>
  <#list issuesGroupedByYear[year] as issue>
  <li><a href="${ctx}/browse/issue/${issue.id?url('UTF-8')}">${issue.fullName?html}</a>
    (articles: ${issuesArticlesCount[issue.id]!0}<#if issuesArticleOutlinesCount[issue.id]??>, outlines: ${issuesArticleOutlinesCount[issue.id]}</#if>)</li>
  </#list>
</ul>
</#list>
<#else>
<p>No issues.</p>
</#if>
