<h1>Check your e-mail</h1>
<p>We have sent the link to set a new password to ${(email!"")?html}.</p>
