// Stand-in for the host platform's AbstractOperationServicePlugIn (kd.bos): base of an operation that
// form metadata registers by class name. The host calls validate once per bill, then execute with
// the bills that passed (not with onlyvalidate=true). Errors always block; warnings block unless
// ignorewarn=true.
package kd.bos.entity.plugin;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.ValidationErrorInfo;

public abstract class AbstractOperationServicePlugIn {
    private String operateKey;
    private OperateOption option;
    private List<ValidationErrorInfo> messages;

    /** Host: the key and option of the run, and where messages go. */
    public final void prepare(String operateKey, OperateOption option, List<ValidationErrorInfo> messages) {
        this.operateKey = operateKey;
        this.option = option;
        this.messages = messages;
    }

    /** Checks one bill; reports with addError. */
    public void validate(DynamicObject bill) {
    }

    /** Does the work on the bills that passed; saves what it changes. */
    public void execute(DynamicObject[] bills) {
    }

    protected final void addError(DynamicObject bill, String message) {
        messages.add(new ValidationErrorInfo(bill.getPkValue(), "Error", message));
    }

    public final OperateOption getOption() {
        return option;
    }

    public final String getOperateKey() {
        return operateKey;
    }
}
