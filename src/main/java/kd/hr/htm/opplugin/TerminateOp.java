/*
 * Operation terminate of the quit application: checks that the quit is pending and its bill in
 * process; run with confirm=1, it ends the quit with the reason and detail of the termination
 * dialog (operate option returnData, JSON).
 */
package kd.hr.htm.opplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 终止离职操作
 */
public class TerminateOp extends AbstractOperationServicePlugIn {

    /**
     * Only a pending quit whose bill is submitted, in approval or returned for resubmission (G)
     * can be terminated.
     */
    @Override
    public void validate(DynamicObject bill) {
        String billStatus = bill.getString("billstatus");
        if (!QuitStatusEnum.PENDING.getStatus().equals(bill.getString("quitstatus"))) {
            addError(bill, ResManager.loadKDString("单据“{0}”不是待离职状态，不能终止离职。", "TerminateOp_0",
                    "hr-htm-business", bill.getString("billno")));
        } else if (!IQuitApplyValidateService.getInstance().isProcessing(billStatus) && !"G".equals(billStatus)) {
            addError(bill, ResManager.loadKDString("单据“{0}”不是已提交、审批中或待重新提交状态，不能终止离职。", "TerminateOp_1",
                    "hr-htm-business", bill.getString("billno")));
        }
    }

    /**
     * With confirm=1: quit status terminated, termination reason (terminationreason.id) and
     * detail from returnData; only these are saved.
     */
    @Override
    public void execute(DynamicObject[] bills) {
        if (!"1".equals(getOption().getVariableValue("confirm", "0"))) {
            return;
        }
        JSONObject returnData = JSON.parseObject(getOption().getVariableValue("returnData", "{}"));
        HRBaseServiceHelper helper = new HRBaseServiceHelper("htm_quitapply");
        DynamicObject[] rows = helper.query("id,quitstatus,terminationreason,terminationdetail", new QFilter[] {
                new QFilter("id", "in", Arrays.stream(bills).map(DynamicObject::getPkValue).collect(Collectors.toList()))});
        for (DynamicObject row : rows) {
            row.set("quitstatus", QuitStatusEnum.TERMINATED.getStatus());
            row.set("terminationreason", returnData.getLong("terminationreason.id"));
            row.set("terminationdetail", returnData.getString("terminationdetail"));
        }
        helper.update(rows);
    }
}
