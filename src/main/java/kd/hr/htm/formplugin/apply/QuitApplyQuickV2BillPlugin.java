/*
 * Prefills and submits a quick quit bill. Before binding it copies the org of the assignment
 * passed in by the opener. After binding it caps the contract end date at today and clears the
 * dirty flag. The first submiteffect call is cancelled in beforeDoOperation and an OK/Cancel
 * confirmation is shown instead. On OK, confirmCallBack sets a page-cache flag, sets billstatus
 * and calls submiteffect again, which now goes through because the flag reads "true". After a
 * successful submit from a quick-change source, the form closes and returns to the roster detail.
 */
package kd.hr.htm.formplugin.apply;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.DateEdit;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hrmp.hrpi.business.domain.assigment.service.IAssignmentDomainService;
import kd.sdk.hr.common.util.ConvertUtils;
import kd.sdk.hr.hpfs.common.enums.InitDataSourceEnum;
import kd.sdk.hr.hspm.common.utils.ERManFileShowFormV2Utils;

public class QuitApplyQuickV2BillPlugin extends HRCoreBaseBillEdit {

    /**
     * Used both as the confirm dialog's callback id and as the page-cache key that lets the
     * repeated submiteffect skip the dialog.
     */
    private static final String CALLBACK_QUIT_CONFIRM = "callback_quit_confirm";
    private static final String SYSTEM_TYPE = "hr-htm-formplugin";


    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // The opener must pass the assignment id in this custom param; only the org field of that
        // assignment is queried.
        Long assignmentId = ConvertUtils.toLong(getView().getFormShowParameter().getCustomParam("quick_change_assignment_id"));
        DynamicObject assignmentDy = IAssignmentDomainService.getInstance().query("org", assignmentId);

        getModel().setValue("org", assignmentDy.getLong("org_id"));

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        DateEdit dateEdit = getControl("contractenddate");
        // The upper bound is the moment of binding, so a contract end date after today cannot be
        // picked.
        dateEdit.setMaxDate(new Date());

        // Reset so that the org value written in beforeBindData does not count as a user change.
        getModel().setDataChanged(false);

    }


    private void showQuitConfirmDialog() {
        String msg = ResManager.loadKDString("确认提交离职信息？ 确定后将直接生效，请核实信息无误。",
                "QuitApplyQuickV2BillPlugin_0", SYSTEM_TYPE);
        ConfirmCallBackListener confirmListener = new ConfirmCallBackListener(CALLBACK_QUIT_CONFIRM, this);
        getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirmListener);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // 可能存在多个选择确认框的弹出,需要判断
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Other confirmation dialogs on this form use different callback ids and are ignored here.
        if (!CALLBACK_QUIT_CONFIRM.equals(callBackId)) {
            return;
        }
        // 获取选择框中询问的交互结果
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result)) {

            // Set before the call so beforeDoOperation sees "true" and lets submiteffect run
            // instead of reopening the dialog; it is set back to "false" right after, so a later
            // submit asks again.
            getPageCache().put(CALLBACK_QUIT_CONFIRM, "true");
            getModel().setValue("billstatus", "A");

            OperationResult operationResult = getView().invokeOperation("submiteffect");
            getPageCache().put(CALLBACK_QUIT_CONFIRM, "false");
            // This method reports only a null result; a non-null failed result gets no message
            // from here.
            if (operationResult == null) {
                getView().showErrorNotification(ResManager.loadKDString("保存失败", "QuitApplyQuickV2BillPlugin_1", SYSTEM_TYPE));
            } else {
                return;
            }
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();

        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        if ("submiteffect".equals(operateKey)) {

            // Only bills whose initdatasource marks the quick-change flow are sent back to the
            // roster detail; other bills stay open.
            String dataEntityInitDataSource = this.getModel().getDataEntity().getString("initdatasource");

            boolean issource = InitDataSourceEnum.QUICK_CHANGE.getValue().equals(dataEntityInitDataSource);
            if (issource) {
                showFromERManFileDetail();
            }

        }

    }

    private void showFromERManFileDetail() {
        getView().getModel().setDataChanged(false);//消除model的脏状态
        getView().close();
        ERManFileShowFormV2Utils.showFromERManFileDetail(getView());//返回人员花名册详情
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        DefaultEntityOperate defaultEntityOperate = (DefaultEntityOperate) args.getSource();
        String operateKey = defaultEntityOperate.getOperateKey();
        if (!"submiteffect".equals(operateKey)) {
            return;
        }

        defaultEntityOperate.getOption().setVariableValue("sync_effect_changerecord", "true");

        // Defaults to "false" when the option is unset, so the dialog is shown unless the caller
        // set ignorewarn.
        String variableValue = defaultEntityOperate.getOption().getVariableValue("ignorewarn", "false");

        if (!HRStringUtils.equals(getPageCache().get(CALLBACK_QUIT_CONFIRM), "true"))
            if (Boolean.FALSE.toString().equals(variableValue)) {
                showQuitConfirmDialog();
                // Cancelling stops this first attempt; the real submit happens only from
                // confirmCallBack after OK.
                args.setCancel(true);
            }
    }


}
