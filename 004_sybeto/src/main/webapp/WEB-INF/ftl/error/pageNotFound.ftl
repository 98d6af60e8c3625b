<h1>Page not found</h1>
<p>The page you asked for does not exist.</p>
