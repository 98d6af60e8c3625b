/*
 * Supplies Spring Data auditing with the current user from the injected UserContextHolder,
 * wrapping it in a new BasicUserInfo on every call.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.AuditorAware;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.users.BasicUserInfo;
import pl.edu.sybeto.pci.security.UserContextHolder;

@Component
public class CurrentUserAuditorAware implements AuditorAware<BasicUserInfo> {
    @Autowired
    private UserContextHolder userContextHolder;

    @Override
    public BasicUserInfo getCurrentAuditor() {
        return new BasicUserInfo(userContextHolder.getCurrentUser());
    }
}
