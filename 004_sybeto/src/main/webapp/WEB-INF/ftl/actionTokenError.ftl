<h1>Link not valid</h1>
<p>This link is unknown or has already been used.</p>
