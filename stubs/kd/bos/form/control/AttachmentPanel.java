// Stand-in for the host platform's AttachmentPanel (kd.bos): the attachments uploaded to the bill of
// its form, read from the host stand-in's bos_attachment rows (form id or entity, bill id).
package kd.bos.form.control;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import stub.host.Schema;
import stub.host.Store;

public class AttachmentPanel extends Control {

    public List<Map<String, Object>> getAttachmentData() {
        String formId = ((FormView) view).getFormId();
        Object billId = view.getModel().getDataEntity().getPkValue();
        QFilter filter = new QFilter("formid", "in", Arrays.asList(formId, Schema.entityOf(formId))).and("billid", "=", billId);
        return Arrays.stream(Store.query("bos_attachment", "name,url", new QFilter[] {filter}, null, 0))
                .map(row -> (Map<String, Object>) new HashMap<>(row.values())).collect(Collectors.toList());
    }

    public void setCollapse(boolean collapse) {
        print("collapse " + key + " " + collapse);
    }
}
