package pl.edu.sybeto.pci.repository.imports;

import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.repository.common.Repository;

public interface ImportRepository extends Repository<ImportInfo> {

    /**
     * Pages by limit and offset; countRelatedToUser gives the total for the same login and journal
     * PBN ids.
     */
    List<ImportInfo> findRelatedToUser(String userLogin, Collection<String> pbnIds, int limit, int offset);

    long countRelatedToUser(String userLogin, Collection<String> pbnIds);

    ImportInfo findOldestNotExecutedImport();

    List<ImportInfo> findRunningImports();
}
