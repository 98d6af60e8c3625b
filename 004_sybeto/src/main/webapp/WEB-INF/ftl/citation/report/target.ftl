<#-- propose the cited article of one reference: search for it, check the chosen id through
     /citation/articleDescription, then post it here -->
<#assign ctx = rc.contextPath>
<#assign articleId = articleDescription.articleId>
<#-- the shown index lies between its neighbours; a lone reference has index 0 -->
<#if citationNext??><#assign idx = citationNext - 1><#elseif citationPrevious??><#assign idx = citationPrevious + 1><#else><#assign idx = 0></#if>
<h1>Propose the cited article</h1>
<p>Citing article: <a href="${ctx}/browse/article/${articleId}">${articleDescription.description?html}</a></p>
<p>Reference: ${citationText?html}</p>
<p>
<#if citationPrevious??><a href="${ctx}/citation/report/target/${articleId}/${citationPrevious}">previous reference</a></#if>
<#if citationNext??><a href="${ctx}/citation/report/target/${articleId}/${citationNext}">next reference</a></#if>
</p>
<form method="get" action="${ctx}/citation/search/target">
  <input type="hidden" name="articleId" value="${articleId?html}">
  <input type="hidden" name="citationIndex" value="${idx}">
  <input type="text" name="query" size="50">
  <input type="submit" value="Search for the cited article">
</form>
<form method="post" action="${ctx}/citation/report/target/${articleId}/${idx}">
  <p>Cited article id: <input type="text" id="selectedArticleId" name="selectedArticleId" value="${(RequestParameters.selectedArticleId!"")?html}">
  <button type="button" onclick="checkArticle()">Check</button></p>
  <p id="articleDescription"></p>
  <p><input type="submit" id="propose" value="Propose this article" disabled></p>
</form>
<script>
function checkArticle() {
  var id = document.getElementById('selectedArticleId').value;
  var req = new XMLHttpRequest();
  req.open('GET', '${ctx}/citation/articleDescription?citationArticleId=${articleId}&selectedArticleId=' + encodeURIComponent(id));
  req.onload = function() {
    var d = JSON.parse(req.responseText);
    document.getElementById('articleDescription').textContent = d.error ? d.error
      : d.contributors.join(', ') + ', ' + d.articleTitle + ' ' + d.journalTitle + ' ' + d.issueYear + '; '
        + [d.issueVolume, d.issueNumber, d.articlePages].join(', ');
    document.getElementById('propose').disabled = !!d.error;
  };
  req.send();
}
if (document.getElementById('selectedArticleId').value) checkArticle();
</script>
