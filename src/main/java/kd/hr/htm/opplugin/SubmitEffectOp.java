/*
 * Operation submiteffect of the quit application: a saved or returned bill with its employee and
 * quit date is submitted and takes effect at once (bill audited); the quit is done when its date
 * has come, else it stays pending.
 */
package kd.hr.htm.opplugin;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 提交生效操作
 */
public class SubmitEffectOp extends AbstractOperationServicePlugIn {

    /**
     * Billstatus saved (A) or returned for resubmission (G); employee and quit date filled.
     */
    @Override
    public void validate(DynamicObject bill) {
        if (!"A".equals(bill.getString("billstatus")) && !"G".equals(bill.getString("billstatus"))) {
            addError(bill, ResManager.loadKDString("只有暂存或待重新提交的单据才能提交生效。", "SubmitEffectOp_0", "hr-htm-business"));
            return;
        }
        for (String field : new String[] {"bb_em_tid", "contractenddate"}) {
            if (bill.get(field) == null) {
                IDataEntityProperty property = bill.getDataEntityType().getProperty(field);
                addError(bill, ResManager.loadKDString("请填写“{0}”。", "SubmitEffectOp_1", "hr-htm-business",
                        property.getDisplayName().getLocaleValue()));
            }
        }
    }

    /**
     * Billstatus audited (C); quit status resigned when the quit date is today or earlier, else
     * pending; saved.
     */
    @Override
    public void execute(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("billstatus", "C");
            bill.set("quitstatus", HRDateTimeUtils.dayAfter(bill.getDate("contractenddate"), new Date())
                    ? QuitStatusEnum.PENDING.getStatus() : QuitStatusEnum.RESIGNED.getStatus());
        }
        new HRBaseServiceHelper("htm_quitapply").save(bills);
    }
}
