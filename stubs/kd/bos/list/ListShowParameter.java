// Stand-in for the host platform's ListShowParameter (kd.bos): show parameter of a list of a bill form
// (also the parameter of a base-data picker).
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    @Override
    protected String metadataFormId() {
        return billFormId != null ? billFormId : getFormId();
    }
}
