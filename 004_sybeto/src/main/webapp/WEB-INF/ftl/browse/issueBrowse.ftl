<#assign ctx = rc.contextPath>
<#assign canWrite = entityPermissions.hasPermission("WRITE")>
<p><a href="${ctx}/browse/journal/${issue.journal.id?url('UTF-8')}">${(issue.journal.title!"")?html}</a></p>
<h1>${issue.fullName?html}</h1>
<p>
  <#if issue.hasYear()>Year: ${issue.year?html}<br></#if>
  <#if issue.hasVolume()>Volume: ${issue.volume?html}<br></#if>
  <#if issue.hasIssue()>Number: ${issue.number?html}<br></#if>
  Articles: ${journal_issue_articles_count}
</p>
<#if canWrite>
<p><a href="${ctx}/journalIssue/edit?journalIssueId=${issue.id?url('UTF-8')}">Edit this issue</a>
  | <a href="${ctx}/article/add?journalIssueId=${issue.id?url('UTF-8')}">Add an article</a></p>
<form method="post" action="${ctx}/remove/issue/${issue.id?url('UTF-8')}" onsubmit="return confirm('Remove this issue with all its articles?');"><p><input type="submit" value="Remove this issue"></p></form>
</#if>
<h2>Articles</h2>
<ol>
<#list issue.articles as a>
  <#-- outlines (drafts) only for those who may edit the journal -->
  <#if !a.draft || canWrite>
  <li><a href="${ctx}/browse/article/${a.id?url('UTF-8')}">${(a.title!"")?html}</a><#if a.draft> (outline)</#if>
    <#if a.contributors?has_content><br><#list a.contributors as c>${(c.fullName!"")?html}<#if c_has_next>, </#if></#list></#if>
    <#if a.pagesFromTo?has_content><br>Pages: ${a.pagesFromTo?html}</#if></li>
  </#if>
</#list>
</ol>
