/*
 * Operation "confirmquit" on the quit handling list (htm_quithandle, over htm_quitapply): confirms
 * that a pending employee has left; the quit status becomes resigned. Bills not pending are
 * refused.
 */
package kd.hr.htm.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 确认离职操作
 */
public class ConfirmQuitOp extends AbstractOperationServicePlugIn {

    @Override
    public void validate(DynamicObject bill) {
        if (!QuitStatusEnum.PENDING.getStatus().equals(bill.getString("quitstatus"))) {
            addError(bill, ResManager.loadKDString("单据“%s”不是“待离职”状态，不允许“确认离职”。", "ConfirmQuitOp_0",
                    "hr-htm-business", bill.getString("billno")));
        }
    }

    @Override
    public void execute(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("quitstatus", QuitStatusEnum.RESIGNED.getStatus());
        }
        new HRBaseServiceHelper("htm_quitapply").update(bills);
    }
}
