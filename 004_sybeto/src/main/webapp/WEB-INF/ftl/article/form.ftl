<#assign ctx = rc.contextPath>
<#assign edit = (articleId!"") != "">
<#assign issue = article.journalIssue>
<#assign contributors = article.contributors?values>
<#assign institutions = article.institutions?values>
<#assign instCount = institutions?size + 2>
<#macro errors path><#list rc.getBindStatus(path).errorMessages as m> <span class="error">${m?html}</span></#list></#macro>
<#macro contributor i c>
  <p>First name: <input type="text" name="contributors[${i?c}].firstName" value="${(c.firstName!"")?html}">
  Last name: <input type="text" name="contributors[${i?c}].lastName" value="${(c.lastName!"")?html}">
  Affiliations:<#list 0..(instCount - 1) as j> <label><input type="checkbox" name="contributors[${i?c}].affiliations[${j?c}]" value="true"<#if (c.affiliations!{})?keys?seq_contains(j)> checked</#if>> ${j + 1}</label></#list></p>
</#macro>
<h1><#if edit>Edit the article<#else>Add an article</#if></h1>
<form method="post" action="${ctx}/article/<#if edit>edit<#else>add</#if>">
  <input type="hidden" name="articleId" value="${articleId?html}">
  <input type="hidden" name="_journalIssueId" id="journalIssueId" value="${_journalIssueId?html}">
  <input type="hidden" name="origJournalIssueId" value="${(article.origJournalIssueId!"")?html}">
  <p>Issue: ${(issue.journal.title!"")?html}, <span id="issueName">${issue.fullName?html}</span>
    <button type="button" onclick="showIssues()">Choose another issue</button></p>
  <div id="issueChooser"></div>

  <p>Title: <input type="text" name="title" size="80" value="${(article.title!"")?html}"><@errors "article.title"/></p>
  <p><input type="hidden" name="_altTitleVisible" value="on"><label><input type="checkbox" name="altTitleVisible" value="true"<#if article.altTitleVisible> checked</#if>> Alternative titles:</label></p>
  <#list article.altTitles + [""] as t>
  <p><input type="text" name="altTitles[${t_index?c}]" size="80" value="${t?html}"></p>
  </#list>
  <p>Pages: <input type="text" name="pagesFromTo" value="${(article.pagesFromTo!"")?html}"><@errors "article.pagesFromTo"/></p>
  <p>Type: <select name="type"><option value="">---</option>
  <#list articleTypes?keys as k><option value="${k?html}"<#if k == (article.type!"")> selected</#if>>${articleTypes[k]?html}</option></#list>
  </select></p>
  <p>Language: <select name="language">
  <#list articleLanguages?keys as k><option value="${k?html}"<#if k == (article.language!"")> selected</#if>>${articleLanguages[k]?html}</option></#list>
  </select><@errors "article.language"/></p>
  <p><input type="hidden" name="_outline" value="on"><label><input type="checkbox" name="outline" value="true"<#if article.outline> checked</#if>> Draft (an outline to be completed later)</label></p>

  <h2>Authors</h2>
  <p><input type="hidden" name="_noContributors" value="on"><label><input type="checkbox" name="noContributors" value="true"<#if article.noContributors> checked</#if>> The article has no authors</label><@errors "article.contributors"/></p>
  <div id="contributors">
  <#list contributors as c><@contributor c_index c/></#list>
  <#list contributors?size..(contributors?size + 1) as i><@contributor i {}/></#list>
  </div>
  <p>Paste authors, one a line:<br><textarea name="manyContributors" rows="4" cols="60"></textarea><br>
    fields separated by <input type="text" name="contrFieldSeparator" size="2" value="${contrFieldSeparator?html}">
    <input type="hidden" name="contrRecordSeparator" value="${contrRecordSeparator?html}">
    in the order <select name="contrFirstField"><#list ["FIRST_NAME", "LAST_NAME"] as f><option<#if f == contrFirstField> selected</#if>>${f}</option></#list></select>
    <select name="contrSecondField"><#list ["FIRST_NAME", "LAST_NAME"] as f><option<#if f == contrSecondField> selected</#if>>${f}</option></#list></select>
    <button type="button" onclick="splitContributors()">Add these authors</button></p>

  <h2>Affiliations</h2>
  <#list institutions + [{}, {}] as inst>
  <p>${inst_index + 1}. <input type="text" name="institutions[${inst_index?c}].name" size="80" value="${(inst.name!"")?html}"></p>
  </#list>

  <h2>References</h2>
  <p><input type="hidden" name="_noReferences" value="on"><label><input type="checkbox" name="noReferences" value="true"<#if article.noReferences> checked</#if>> The article has no references</label><@errors "article.references"/></p>
  <div id="references">
  <#list article.references + [{}] as r>
  <p><textarea name="references[${r_index?c}].refText" rows="2" cols="80">${(r.refText!"")?html}</textarea></p>
  </#list>
  </div>
  <p>Paste references, one a line:<br><textarea name="manyReferences" rows="6" cols="80"></textarea>
    <button type="button" onclick="splitReferences()">Add these references</button></p>

  <p><input type="submit" value="Save"></p>
</form>
<#if edit><p><button type="button" onclick="removeArticle()">Remove this article</button></p></#if>
<p><a href="${ctx}/browse/issue/${(article.origJournalIssueId!issue.id)?html}">Back to the issue</a></p>
<script>
var ctx = "${ctx?js_string}", nextContributor = ${(contributors?size + 2)?c}, nextReference = ${(article.references?size + 1)?c};
function ajax(method, url, data, done) {
  var x = new XMLHttpRequest();
  x.open(method, ctx + url);
  x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
  x.onload = function () { if (x.status == 200) { done(x.responseText); } else { alert("Refused (" + x.status + ")"); } };
  x.send(data);
}
function fields(names) {
  var parts = [];
  for (var i = 0; i < names.length; i++) { parts.push(names[i] + "=" + encodeURIComponent(document.getElementsByName(names[i])[0].value)); }
  return parts.join("&");
}
function addRow(list, html, values) {
  var p = document.createElement("p");
  p.innerHTML = html;
  for (var i = 0; i < values.length; i++) { p.querySelectorAll("input,textarea")[i].value = values[i] || ""; }
  document.getElementById(list).appendChild(p);
}
function splitReferences() {
  ajax("POST", "/article/parse/manyReferences", fields(["manyReferences"]), function (text) {
    var refs = JSON.parse(text);
    for (var i = 0; i < refs.length; i++) { addRow("references", '<textarea name="references[' + nextReference++ + '].refText" rows="2" cols="80"></textarea>', [refs[i]]); }
  });
}
function splitContributors() {
  ajax("POST", "/article/parse/manyContributors", fields(["manyContributors", "contrFieldSeparator", "contrRecordSeparator", "contrFirstField", "contrSecondField"]), function (text) {
    var cs = JSON.parse(text);
    for (var i = 0; i < cs.length; i++) {
      var n = nextContributor++, h = 'First name: <input type="text" name="contributors[' + n + '].firstName"> Last name: <input type="text" name="contributors[' + n + '].lastName"> Affiliations:';
      for (var j = 0; j < ${instCount?c}; j++) { h += ' <label><input type="checkbox" name="contributors[' + n + '].affiliations[' + j + ']" value="true"> ' + (j + 1) + '</label>'; }
      addRow("contributors", h, [cs[i].firstName, cs[i].surName]);
    }
  });
}
function showIssues() {
  ajax("GET", "/article/selectJournalIssue/${issue.journal.id?js_string}", null, function (html) { document.getElementById("issueChooser").innerHTML = html; });
}
function chooseIssue(link) {
  document.getElementById("journalIssueId").value = link.getAttribute("data-issue-id");
  document.getElementById("issueName").textContent = link.textContent;
  document.getElementById("issueChooser").innerHTML = "";
}
<#if edit>
function removeArticle() {
  ajax("GET", "/article/journal/approved/${articleId?js_string}", null, function (text) {
    if (confirm(JSON.parse(text) == "true" ? "The journal data are approved; removing the article withdraws the approval. Remove it?" : "Remove this article?")) {
      ajax("POST", "/article/remove/${articleId?js_string}", null, function (text) { alert(JSON.parse(text).join("\n")); location.href = ctx + "/browse/issue/${issue.id?js_string}"; });
    }
  });
}
</#if>
</script>
