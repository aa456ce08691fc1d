// Stand-in for the host platform's OperationServiceHelper (kd.bos): runs an operation on bills without
// a form (the host stand-in's operation runner).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import stub.host.Operations;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityOrFormId, Object[] pks, OperateOption option) {
        return Operations.invokeService(operationKey, entityOrFormId, pks, option);
    }
}
