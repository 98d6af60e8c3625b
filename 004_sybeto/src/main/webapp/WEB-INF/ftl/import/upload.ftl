<#-- upload of an import file (XML, or a ZIP of XML files); the import runs shortly after -->
<#assign fileStatus = rc.getBindStatus("importUpload.fileData")>
<h1>Upload an import</h1>
<form method="post" action="${rc.contextPath}/import/upload" enctype="multipart/form-data">
  <p>File (XML or ZIP): <input type="file" name="fileData"></p>
  <#list fileStatus.errorMessages as error><p class="error">${error?html}</p></#list>
  <p><label><input type="checkbox" name="draftUpload" value="true"<#if importUpload.draftUpload> checked</#if>> import the articles as drafts</label>
    <input type="hidden" name="_draftUpload" value="on"></p>
  <p><input type="submit" value="Upload"></p>
</form>
<p><a href="${rc.contextPath}/import/myimports">My imports</a></p>
