package pl.edu.sybeto.pci.repository.imports;

import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.repository.common.Repository;

public interface ImportRepository extends Repository<ImportInfo> {

    /**
     * Pages by skip and limit; countRelatedToUser gives the total for the same email and roles.
     */
    List<ImportInfo> findRelatedToUser(String email, Collection<String> roles, int skip, int limit);

    long countRelatedToUser(String email, Collection<String> roles);

    ImportInfo findOldestNotExecutedImport();

    List<ImportInfo> findRunningImports();
}
