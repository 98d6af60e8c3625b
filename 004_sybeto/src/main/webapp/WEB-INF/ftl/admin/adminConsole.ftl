<#-- admin console: tools with their state, settings, index counts, messages of this session -->
<#assign ctx = rc.contextPath>
<h1>Admin console</h1>
<#if (Session.admin_console_msgBuf)??><pre id="messages">${Session.admin_console_msgBuf?string?html}</pre></#if>
<#macro tools title map download=false>
<h2>${title}</h2>
<table border="1">
<tr><th>tool</th><th>argument</th><th>status</th><th>run</th><th>last output</th></tr>
<#list map?keys as beanName>
<#assign tool = map[beanName]>
<tr>
  <td>${beanName}<br>${tool.name?html}</td>
  <td>${(tool.argDesc!"")?html}</td>
  <td>${tool.status}<#if tool.lastExceptionDesc??><br>${tool.lastExceptionDesc?html}</#if></td>
  <td><form method="post" action="${ctx}/admin/<#if download>download<#else>execute</#if>">
      <input type="hidden" name="beanName" value="${beanName}">
      <input type="text" name="arg">
      <input type="submit" value="<#if download>download<#else>run</#if>">
  </form></td>
  <td><pre>${(tool.lastOutput!"")?html}${(tool.specialOutput!"")?html}</pre></td>
</tr>
</#list>
</table>
</#macro>
<@tools title="Core tools" map=coreTools/>
<@tools title="Other tools" map=otherTools/>
<@tools title="Download tools" map=downloadTools download=true/>
<h2>Settings</h2>
<ul><#list envParams?keys as k><li>${k}: ${(envParams[k]!"")?html}</li></#list></ul>
<h2>Index</h2>
<ul><#list searchStats?keys as k><li>${k}: ${searchStats[k]}</li></#list></ul>
