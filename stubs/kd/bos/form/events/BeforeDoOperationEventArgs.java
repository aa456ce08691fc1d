// Stand-in for the host platform's BeforeDoOperationEventArgs (kd.bos): an operation is about to run;
// a plugin may cancel it. The source is the operation (a DefaultEntityOperate).
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class BeforeDoOperationEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    /** Mirrors setCancel (callers read the field). */
    public boolean cancel;
    private final transient ListSelectedRowCollection listSelectedData;

    public BeforeDoOperationEventArgs(Object operate, ListSelectedRowCollection listSelectedData) {
        super(operate);
        this.listSelectedData = listSelectedData;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }
}
