/*
 * Contract for looking up the neighbour ids of an article or issue; before each call, Spring
 * Security requires the pciPermissionManager bean to grant read permission on the argument.
 */
package pl.edu.sybeto.pci.services.order;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

public interface OrderInfoService {

    @PreAuthorize("@pciPermissionManager.hasPermission(#article, read)")
    OrderInfo getArticleOrderInfoWithinIssue(Article article);

    @PreAuthorize("@pciPermissionManager.hasPermission(#issue, read)")
    OrderInfo getIssueOrderInfoWithinJournal(JournalIssue issue);
}
