<#-- loaded into the article form, whose chooseIssue(link) takes the chosen issue -->
<p>Choose the issue:</p>
<#list issuesGroupedByYear?keys as year>
<p>${year?html}:
<#list issuesGroupedByYear[year] as i>
  <a href="#" data-issue-id="${i.id?html}" onclick="chooseIssue(this); return false;">${i.fullName?html}</a>
  (${issuesArticlesCount[i.id]!0} articles<#if issuesArticleOutlinesCount[i.id]??>, ${issuesArticleOutlinesCount[i.id]} drafts</#if>)
</#list>
</p>
</#list>
