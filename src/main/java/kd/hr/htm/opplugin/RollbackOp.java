/*
 * Operation "rollback" on the quit handling (htm_quithandle, over htm_quitapply): withdraws a
 * pending quit. Only a bill whose quit status is still pending passes; the bill then becomes
 * terminated and keeps the reason and detail that the option returnData carries as JSON
 * ({"reason": id, "detail": text}) in terminationreason and terminationdetail.
 */
package kd.hr.htm.opplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 离职办理撤回操作
 */
public class RollbackOp extends AbstractOperationServicePlugIn {

    @Override
    public void validate(DynamicObject bill) {
        if (!QuitStatusEnum.PENDING.getStatus().equals(bill.getString("quitstatus"))) {
            addError(bill, ResManager.loadKDString("单据“%s”不是“待离职”状态，不允许“撤回”。", "RollbackOp_0",
                    "hr-htm-business", bill.getString("billno")));
        }
    }

    @Override
    public void execute(DynamicObject[] bills) {
        JSONObject returnData = JSON.parseObject(getOption().getVariableValue("returnData", "{}"));
        for (DynamicObject bill : bills) {
            bill.set("quitstatus", QuitStatusEnum.TERMINATED.getStatus());
            bill.set("terminationreason", returnData.getLong("reason"));
            bill.set("terminationdetail", returnData.getString("detail"));
        }
        new HRBaseServiceHelper("htm_quitapply").update(bills);
    }
}
