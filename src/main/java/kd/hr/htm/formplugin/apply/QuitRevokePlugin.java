/*
 * Drives the quit revoke dialog, which is opened over a parent view with the selected bill ids in
 * the pkIds custom param. When donothing_confirm succeeds, it runs rollback on htm_quithandle for
 * those ids, passing the entered reason and detail. On success it ends the linked proof applies,
 * shows a blacklist tip if the employee has a record, refreshes the parent and closes. The
 * isalreadyclose page-cache flag links these closes to beforeClosed, which otherwise asks before
 * discarding edits.
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hpfs.business.infrastructure.client.hrpi.HRPIBlackListRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.impl.apply.QuitApplyServiceImpl;
import kd.hr.htm.business.domain.service.quit.IQuitActivityGenerateService;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.common.CancelPageHelper;

/**
 * 离职撤销
 */
public final class QuitRevokePlugin extends HRDynamicFormBasePlugin {

    /**
     * Operate key that triggers the rollback in afterDoOperation.
     */
    private static final String DONOTHING_CONFIRM = "donothing_confirm";
    private static final String ROLLBACK = "rollback";

    /**
     * Callback id of the discard-changes prompt raised from beforeClosed.
     */
    private static final String CANCEL = "cancel";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }

        String operateKey = afterDoOperationEventArgs.getOperateKey();

        // 查询基础数据
        DynamicObject[] quitApplyDys = QuitApplyHelper
                .getInstance().query(QuitApplyServiceImpl.SELECT_FIELD, getPkIds());
        // This runs for every successful operation and takes index 0, so at least one id must
        // resolve; only the first bill's employee is used in the blacklist check below.
        DynamicObject quitApplyDy = quitApplyDys[0];

        if (HRStringUtils.equals(DONOTHING_CONFIRM, operateKey)) {
            List<Long> pkIds = getPkIds();

            final OperationServiceImpl operationService = new OperationServiceImpl();
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
            // Besides the app id, the option carries ignorewarn as "true" and the reason and
            // detail as a JSON map under returnData.
            operateOption.setVariableValue("ignorewarn", String.valueOf(true));
            Map<String, Object> dataMap = new HashMap<>(8);
            dataMap.put("reason", getModel().getValue("reason"));
            dataMap.put("detail", getModel().getValue("detail"));
            operateOption.setVariableValue("returnData", ObjectUtils.toJSONString(dataMap));
            // Runs locally against the htm_quithandle entity with the same ids, not against this
            // dialog's own data.
            final OperationResult rollbackResult = operationService
                    .localInvokeOperation(ROLLBACK, "htm_quithandle", pkIds.toArray(new Long[0]), operateOption);

            final IFormView view = getView();
            final IFormView parentView = view.getParentView();

            // 撤销成功后，提示+刷新+关闭窗口
            if (rollbackResult == null || !rollbackResult.isSuccess()) {
                // On failure the result is shown on the parent and this dialog is not closed, so
                // the user can try again or cancel.
                parentView.showOperationResult(rollbackResult);
                view.sendFormAction(parentView);
            } else {
                String successMsg = ResManager.loadKDString("撤销成功", "QuitRevokePlugin_0", "hr-htm-formplugin");
                // 关联的修改信息流程终止删除
                DynamicObject[] quitApplys =
                        QuitApplyHelper.getInstance().query("id", pkIds);
                // Ending the linked proof applies is skipped when none of the ids resolve to a
                // bill.
                if (null != quitApplys && quitApplys.length > 0) {
                    IQuitActivityGenerateService.getInstance()
                            .terminateProofApplyByQuitApply(quitApplys);
                }
                /*当撤销离职业务后，查看员工是否存在黑名单记录，如存在弹出弹层*/
                QFilter employeeFilter =
                        new QFilter("employee", "=", quitApplyDy.getLong("bb_em_tid.id"));
                DynamicObject blackList = HRPIBlackListRepository.getInstance()
                        .queryOne("id", new QFilter[]{employeeFilter});
                if (!HRObjectUtils.isEmpty(blackList)) {
                    FormShowParameter showParameter = new FormShowParameter();
                    showParameter.setFormId("hpfs_blackinfotip");
                    showParameter.getOpenStyle().setShowType(ShowType.Modal);
                    // The tip gets this dialog's own close callback, and its pkIds param holds the
                    // blacklist record's id.
                    showParameter.setCloseCallBack(getView().getFormShowParameter().getCloseCallBack());
                    showParameter.setCustomParams(ImmutableMap
                            .of("pkIds", Lists.newArrayList(blackList.getPkValue())));
                    // Shown on the parent because this dialog is about to close.
                    parentView.showForm(showParameter);
                }
                parentView.showSuccessNotification(successMsg);
                parentView.invokeOperation("refresh");
                // Pushes the parent's queued actions to the client, since the parent was changed
                // from within this view's request.
                view.sendFormAction(parentView);
                // Set before close so beforeClosed lets the dialog close without the discard
                // prompt.
                getPageCache().put("isalreadyclose", "1");
                view.close();
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        // Prompts only when there are unsaved edits and the close was not started by this plugin.
        if (!getView().getModel().getDataChanged() || "1".equals(getPageCache().get("isalreadyclose"))) {
            return;
        }
        CancelPageHelper.cancelPageTips(getView(), this, CANCEL);
        // The close is cancelled here and done again in confirmCallBack if the user answers Yes.
        event.setCancel(true);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String actionId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult resultValue = messageBoxClosedEvent.getResult();
        if (HRStringUtils.equals(actionId, CANCEL)) {
            if (MessageBoxResult.Yes == resultValue) {
                // The flag is set first; without it, this close would enter beforeClosed and
                // prompt again.
                getPageCache().put("isalreadyclose", "1");
                getView().close();
            }
        }
    }

    private List<Long> getPkIds() {
        List<Long> results = Lists.newArrayList();
        Object pkIds = getView().getFormShowParameter().getCustomParam("pkIds");
        // Falls back to an empty list when the param is missing or is not a list; the elements are
        // not checked.
        if (pkIds instanceof List) {
            results = (List<Long>) pkIds;
        }
        return results;
    }

}
