<#assign ctx = rc.contextPath>
<h1>Approve the journal data</h1>
<p>Journal: <a href="${ctx}/browse/journal/${journal.id}">${(journal.title!"")?html}</a></p>
<#if error!false><p class="error">Tick the box to confirm that the data are complete.</p></#if>
<form method="post" action="${ctx}/journal/approve/${journal.id}">
  <p><label><input type="checkbox" name="confirmed" value="true"> The issues and articles of this journal are complete.</label></p>
  <p><input type="submit" value="Approve"></p>
</form>
