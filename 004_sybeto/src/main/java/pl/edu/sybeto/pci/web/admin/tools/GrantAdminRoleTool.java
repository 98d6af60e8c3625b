/*
 * Takes a login as its argument and grants that user the PCI_ADMIN role through UserService. It
 * first checks that a login was given and that the user exists.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.pci.domain.model.users.RoleName;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArg;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.CoreTool;

/**
 * Grants admin role to user with specified login.
 */
@Service
@CoreTool
public class GrantAdminRoleTool extends AbstractAdminToolWithArg {

	@Autowired
	private UserService userService;

	@Override
	public String getName() {
		return "Grants admin role to user with specified login";
	}

	@Override
	public void execute(String login) throws AdminToolException {
		// Rejects null and "" alike; a blank login such as " " passes this check and is then
		// looked up.
		if (StringUtils.isEmpty(login)) {
			throw new AdminToolException("Login must be specified");
		}
		// Existence is checked first, so an unknown login fails with an AdminToolException naming
		// it instead of reaching grantRoles.
		if (userService.exists(login)) {
			userService.grantRoles(login, new String[]{RoleName.PCI_ADMIN.toString()});
		}
		else {
			throw new AdminToolException("User does not exist (login: '"+login+"')");
		}
	}

	@Override
	public String getArgDesc() {
		return "Login of user to be granted admin role";
	}

}
