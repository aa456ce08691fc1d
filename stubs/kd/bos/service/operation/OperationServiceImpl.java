// Stand-in for the host platform's OperationServiceImpl (kd.bos): runs an operation on bills without a
// form (the host stand-in's operation runner).
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import stub.host.Operations;

public class OperationServiceImpl {
    public OperationResult localInvokeOperation(String operationKey, String entityOrFormId, Object[] pks, OperateOption option) {
        return Operations.invokeService(operationKey, entityOrFormId, pks, option);
    }
}
