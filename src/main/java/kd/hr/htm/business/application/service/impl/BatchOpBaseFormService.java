/*
 * Runs a list operation on the selected bills in two passes: first validate-only, with a confirm
 * page for the bills that pass and fail; then, once the page is confirmed, the real operation on
 * the bills that passed, and a refresh of the list afterwards. Stateless: the list view, its
 * selection and the operation option carry everything between the passes.
 */
package kd.hr.htm.business.application.service.impl;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.htm.common.utils.ObjectUtils;

/**
 * 批量操作基础服务
 */
public abstract class BatchOpBaseFormService {

    private static final String CONFIRM = "confirm";

    /**
     * First pass (option confirm not "1"): validates the selected bills and hands the result to a
     * hook; the list operation stays cancelled when the hook took it over. Second pass: runs.
     */
    public void callValidatorBeforeDoOperation(BeforeDoOperationEventArgs args, String operateKey, AbstractFormPlugin plugin) {
        FormOperate operate = (FormOperate) args.getSource();
        if ("1".equals(operate.getOption().getVariableValue(CONFIRM, ""))) {
            return;
        }
        OperationResult result = validate(operateKey, plugin, args.getListSelectedData().getPrimaryKeyValues());
        int allRowsSize = result.getBillCount();
        int failSize = failedIds(result).size();
        boolean handled;
        if (failSize == 0) {
            handled = handleValidateResultForAllSuccess(result, operate, plugin);
        } else if (failSize >= allRowsSize) {
            handled = handleValidateResultForAllFail(result, operate, plugin);
        } else {
            handled = handleValidateResultForSomeFail(result, operate, allRowsSize, failSize, plugin);
        }
        args.setCancel(handled);
    }

    /**
     * The confirm page closed: when confirmed, runs the operation again on the list for the bills
     * that still pass, with confirm = "1" and the page's values (base data as ids) in returnData.
     */
    public void doOperationClosedCallBack(Object returnData, String actionId, AbstractFormPlugin plugin) {
        if (!(returnData instanceof Map) || !Boolean.TRUE.equals(((Map<?, ?>) returnData).get("isconfirm"))) {
            return;
        }
        IListView listView = (IListView) plugin.getView();
        Set<String> failed = failedIds(validate(actionId, plugin, listView.getSelectedRows().getPrimaryKeyValues()));
        listView.getSelectedRows().removeIf(row -> failed.contains(String.valueOf(row.getPrimaryKeyValue())));
        OperateOption option = OperateOption.create();
        option.setVariableValue(CONFIRM, "1");
        option.setVariableValue("returnData", ObjectUtils.toJSONString(returnData));
        listView.invokeOperation(actionId, option);
    }

    /** After the real run succeeded: refreshes the list and tells the user. */
    public void refreshAfterDoOperation(AfterDoOperationEventArgs args, AbstractFormPlugin plugin) {
        if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
            return;
        }
        ((IListView) plugin.getView()).refresh();
        String operateName = ((FormOperate) args.getSource()).getOperateName().getLocaleValue();
        plugin.getView().showSuccessNotification(
                ResManager.loadKDString("{0}成功", "BatchOpBaseFormService_0", "hr-htm-business", operateName));
    }

    /** Some bills failed; returns true when the list operation is to stay cancelled. */
    protected abstract boolean handleValidateResultForSomeFail(OperationResult result, FormOperate operate, int allRowsSize,
            int failSize, AbstractFormPlugin plugin);

    /** No bill failed; returns true when the list operation is to stay cancelled. */
    protected abstract boolean handleValidateResultForAllSuccess(OperationResult result, FormOperate operate,
            AbstractFormPlugin plugin);

    /** Every bill failed; returns true when the list operation is to stay cancelled. */
    protected abstract boolean handleValidateResultForAllFail(OperationResult result, FormOperate operate,
            AbstractFormPlugin plugin);

    private static OperationResult validate(String operateKey, AbstractFormPlugin plugin, Object[] ids) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("onlyvalidate", "true");
        return OperationServiceHelper.executeOperate(operateKey, plugin.getView().getEntityId(), ids, option);
    }

    /** The bills with any message (pk as text). */
    private static Set<String> failedIds(OperationResult result) {
        return result.getAllErrorOrValidateInfo().stream().map(info -> String.valueOf(info.getPkValue()))
                .collect(Collectors.toSet());
    }
}
