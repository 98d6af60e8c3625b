<h1>PCI: a scholarly-journal index</h1>
<form method="get" action="${rc.contextPath}/search/basic">
  <input type="hidden" name="type" value="all">
  <input type="text" name="query" size="50">
  <input type="submit" value="Search">
</form>
