<#-- one citation with its proposals: confirm a cited article (a proposal, the current one or any id)
     or save it without one (empty solutionArticleId) -->
<#assign ctx = rc.contextPath>
<#assign here = ctx + "/citation/admin/details/" + citation.id>
<#macro confirm articleId label>
<form method="post" action="${here}"><input type="hidden" name="solutionArticleId" value="${articleId?html}"><input type="submit" value="${label}"></form>
</#macro>
<h1>Citation</h1>
<p>Citing article: <a href="${ctx}/browse/article/${citation.sourceArticle.articleId}">${citation.sourceArticle.description?html}</a></p>
<p>Reference: ${citation.indexedCitationText?html}</p>
<#if citation.citationTextChanged><p>The reference text has changed.</p></#if>
<#if citation.targetArticleChanged><p>The cited article has changed.</p></#if>
<#if citation.errorReported><p>Error reported by ${citation.errorAuthor?html}</p></#if>
<#if citation.targetArticle??>
<p>Cited article: <a href="${ctx}/browse/article/${citation.targetArticle.articleId}">${citation.targetArticle.description?html}</a></p>
<@confirm articleId=citation.targetArticle.articleId label="Confirm this cited article"/>
<#else>
<p>No cited article.</p>
</#if>
<h2>Proposals</h2>
<table border="1">
<tr><th>proposed article</th><th>proposed by</th><th></th></tr>
<#list citation.targetProposals as p>
<tr>
  <td><a href="${ctx}/browse/article/${p.articleDescription.articleId}">${p.articleDescription.description?html}</a></td>
  <td>${(p.requestAuthor!"")?html}</td>
  <td><@confirm articleId=p.articleDescription.articleId label="Confirm"/></td>
</tr>
</#list>
</table>
<form method="post" action="${here}">
  Another article id: <input type="text" name="solutionArticleId"> <input type="submit" value="Confirm">
</form>
<@confirm articleId="" label="Save without a cited article"/>
<p>
<a href="${ctx}/citation/admin/list">all citations to check</a>
<#if citationPrevious??><a href="${ctx}/citation/admin/details/${citationPrevious}">previous</a></#if>
<#if citationNext??><a href="${ctx}/citation/admin/details/${citationNext}">next</a></#if>
</p>
