/*
 * Admin console tool that takes a record id, loads that text record from the document store and
 * keeps its string form as the tool's output.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Store;
import pl.edu.sybeto.pci.common.store.model.TextRecord;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArg;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;

@Service
public class ShowRecordTool extends AbstractAdminToolWithArg {

    @Autowired
    private Store<TextRecord> documentStore;

    @Override
    public String getName() {
        return "Shows low level view of record";
    }

    @Override
    public void execute(String id) throws AdminToolException {
        // StringUtils.isEmpty rejects null and "" only, so an id of blanks still reaches the
        // store.
        if (StringUtils.isEmpty(id)) {
            throw new AdminToolException("Record id must be specified");
        }
        TextRecord record = documentStore.getById(id);
        // The result is kept in the inherited specialOutput field rather than returned.
        this.specialOutput = record.toString();
    }

    @Override
    public String getArgDesc() {
        return "Id of record";
    }

}
