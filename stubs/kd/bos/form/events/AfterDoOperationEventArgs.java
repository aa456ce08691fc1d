// Stand-in for the host platform's AfterDoOperationEventArgs (kd.bos): an operation has run.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.operate.result.OperationResult;

public class AfterDoOperationEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String operateKey;
    private final transient OperationResult operationResult;

    public AfterDoOperationEventArgs(String operateKey, OperationResult operationResult, Object operate) {
        super(operate);
        this.operateKey = operateKey;
        this.operationResult = operationResult;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }
}
