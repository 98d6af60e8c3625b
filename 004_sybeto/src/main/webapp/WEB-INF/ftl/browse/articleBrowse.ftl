<#assign ctx = rc.contextPath>
<#assign issue = article.journalIssue>
<#assign loggedIn = currentUser?? && currentUser.authenticated>
<p><a href="${ctx}/browse/journal/${journal.id?url('UTF-8')}">${(journal.title!"")?html}</a>
  &gt; <a href="${ctx}/browse/issue/${issue.id?url('UTF-8')}">${issue.fullName?html}</a></p>
<p>
  <#if articleOrder.previousId??><a href="${ctx}/browse/article/${articleOrder.previousId?url('UTF-8')}">Previous article</a></#if>
  <#if articleOrder.nextId??><a href="${ctx}/browse/article/${articleOrder.nextId?url('UTF-8')}">Next article</a></#if>
</p>
<h1>${(article.title!"")?html}</h1>
<#if entityPermissions?? && entityPermissions.hasPermission("WRITE")><p><a href="${ctx}/article/edit?articleId=${article.id?url('UTF-8')}">Edit this article</a></p></#if>
<#if article.draft><p>This is an outline: its data are not complete yet.</p></#if>
<#list article.altTitles as t><p>${t?html}</p></#list>
<p>
  <#if article.contributors?has_content>Authors: <#list article.contributors as c>${(c.fullName!"")?html}<#list c.affiliationIndices as a> ${a + 1}</#list><#if c_has_next>, </#if></#list><br></#if>
  <#if article.pagesFromTo?has_content>Pages: ${article.pagesFromTo?html}<br></#if>
  <#if articleLanguage?has_content>Language: ${articleLanguage?html}<br></#if>
  <#if articleType??>Type: ${articleType?html}<br></#if>
  <#list article.identifiers as i>${(i.type!"")?html}: ${(i.value!"")?html}<br></#list>
</p>
<#if article.institutions?has_content><ol><#list article.institutions as i><li>${(i.name!"")?html}</li></#list></ol></#if>
<#macro describe d><a href="${ctx}/browse/article/${d.articleId?url('UTF-8')}">${d.description?html}</a></#macro>
<h2>References</h2>
<#if citationsPointingFromThis?has_content>
<ol>
<#list citationsPointingFromThis as c>
  <li>${(c.citationText!"")?html}
    <#if c.targetArticle??><br>Cites: <@describe c.targetArticle/>
      <#if loggedIn && c.id??><#if c.errorReported> (an error has been reported)<#else><button type="button" onclick="reportError('${c.id?js_string}', this)">Report an error</button></#if></#if></#if>
    <#list c.targetProposals as p><br>Proposed by ${(p.requestAuthor!"")?html}: <@describe p.articleDescription/></#list>
    <#if loggedIn><br><a href="${ctx}/citation/report/target/${article.id?url('UTF-8')}/${c.citationIndex?c}">Propose the cited article</a></#if>
  </li>
</#list>
</ol>
<script>
function reportError(id, button) {
  var x = new XMLHttpRequest();
  x.open('POST', '${ctx}/citation/reportError');
  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  x.onload = function() { button.outerHTML = x.status == 200 ? '(error reported)' : '(not reported)'; };
  x.send('citationId=' + encodeURIComponent(id));
}
</script>
<#else>
<p>No references.</p>
</#if>
<h2>Cited by</h2>
<#if citationsPointingToThis?has_content>
<ul>
<#list citationsPointingToThis as c><li><@describe c.sourceArticle/></li></#list>
</ul>
<#else>
<p>No citing articles.</p>
</#if>
