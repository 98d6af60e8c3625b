<h1>Error</h1>
<p>The request could not be completed.<#if exceptionId??> Error id: ${exceptionId?html}.</#if></p>
