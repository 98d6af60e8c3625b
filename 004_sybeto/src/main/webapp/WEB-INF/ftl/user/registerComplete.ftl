<h1>Registration complete</h1>
<p>Follow the link in the e-mail we have sent you to activate your account, then <a href="${rc.contextPath}/login?auth_provider=PCI">log in</a>.</p>
