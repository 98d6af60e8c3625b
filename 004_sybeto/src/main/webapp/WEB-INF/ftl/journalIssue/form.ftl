<#assign ctx = rc.contextPath>
<#assign edit = (journalIssueId!"") != "">
<#assign type = "${journalIssueType!'VOLUME_ISSUE'}">
<#macro errors path><#list rc.getBindStatus(path).errorMessages as m> <span class="error">${m?html}</span></#list></#macro>
<h1><#if edit>Edit the issue<#else>Add an issue</#if></h1>
<p>Journal: <a href="${ctx}/browse/journal/${journalId}">${(journalIssue.journal.title!"")?html}</a></p>
<#if rc.getErrors("journalIssue")??><#list rc.getErrors("journalIssue").globalErrors as e><p class="error">${rc.getMessage(e)?html}</p></#list></#if>
<form method="post" action="${ctx}/journalIssue/<#if edit>edit<#else>add</#if>">
<#if edit>
  <input type="hidden" name="journalIssueId" value="${journalIssueId?html}">
<#else>
  <input type="hidden" name="journalId" value="${journalId?html}">
</#if>
  <p>The issue is numbered by:
    <select name="journalIssueType">
    <#list ["VOLUME_ISSUE", "VOLUME", "NUMBER", "YEAR"] as t>
      <option value="${t}"<#if t == type> selected</#if>>${{"VOLUME_ISSUE": "year, volume and number", "VOLUME": "year and volume", "NUMBER": "year and number", "YEAR": "year only"}[t]}</option>
    </#list>
    </select></p>
  <p>Year (${jiFirstYear?c}-${jiLastYear?c}, or e.g. 2010/2011): <input type="text" name="year" value="${(journalIssue.year!"")?html}"><@errors "journalIssue.year"/></p>
  <p>Volume: <input type="text" name="volume" value="${(journalIssue.volume!"")?html}"><@errors "journalIssue.volume"/></p>
  <p>Number: <input type="text" name="number" value="${(journalIssue.number!"")?html}"><@errors "journalIssue.number"/></p>
  <p><input type="submit" value="Save"></p>
</form>
<#if edit>
<p><a href="${ctx}/browse/issue/${journalIssueId?html}">Back to the issue</a></p>
<form method="post" action="${ctx}/remove/issue/${journalIssueId?html}"><p><input type="submit" value="Remove this issue and its articles"></p></form>
</#if>
