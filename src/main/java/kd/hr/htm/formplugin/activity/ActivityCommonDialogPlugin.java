/*
 * Base form plugin for dialogs opened from a resignation-task page or list. It reads the dialog's
 * custom parameters (activity_type, page_type, id or ids, source) to find which task records it
 * acts on and whether the manager entry opened it. Before every operation it asks the activity
 * handle service to validate that operation, and it cancels the operation if the check fails. Its
 * protected helpers let an extending plugin send a result back to the parent view, refresh that
 * view and close the dialog.
 */
package kd.hr.htm.formplugin.activity;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * @Description 离职流程任务操作会话控制
 */
public class ActivityCommonDialogPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        boolean isManager = isManager();
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();

        // The whole custom parameter map is passed along with the activity type, operation key and
        // manager flag. item1 false means the operation is refused and item2 carries the message
        // to show.
        Tuple<Boolean, String> checkResult = IActivityHandleService.getInstance().checkDialogBeforeDoOp(getActivityType(),
                operateKey,
                isManager,
                customParams);

        if (!checkResult.item1) {
            // Cancelling here stops the operation from running at all, so nothing after this event
            // fires for it.
            args.setCancel(true);
            getView().showErrorNotification(checkResult.item2);
        }
    }

    protected List<Long> getIds() {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        List<Long> ids;
        // A detail entry carries one record in "id", while a list entry carries an array in "ids".
        if (this.isFromDetail()) {
            ids = Lists.newArrayList();
            ids.add(HRJSONUtils.getLongValOfCustomParam(customParams.get("id")));
        } else {
            // Serialising to JSON and parsing back turns whatever list type the parameter holds
            // into a List of Long.
            ids = JSON.parseArray(JSON.toJSONString(customParams.get("ids")), Long.class);
        }
        return ids;
    }

    protected String getActivityType() {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        // A missing key yields the string "null", not a null reference.
        return String.valueOf(customParams.get("activity_type"));
    }

    /**
     * 判断页面来源是否是详情还是列表
     */
    protected boolean isFromDetail() {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        Object pageType = customParams.get("page_type");
        // Anything other than exactly "list", including a missing or empty value, counts as a
        // detail entry.
        return ObjectUtils.isEmpty(pageType) || !"list".equals(pageType);
    }

    /**
     * 判断存参source是否为manager
     *
     * @return true:是; false:不是
     */
    protected boolean isManager() {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        Object source = ObjectUtils.isEmpty(customParams) ? null : customParams.get("source");
        // String.valueOf turns a missing source into "null", so only an explicit "manager" returns
        // true.
        return "manager".equals(String.valueOf(source));
    }

    protected void invokeParentView(String operate, String message) {
        IFormView view = this.getView();
        IFormView parentView = view.getParentView();
        // Sending this view's form action to the parent pushes the operation queued on that view
        // into the current response.
        view.sendFormAction(parentView);
        parentView.invokeOperation(operate);

        if ("close".equals(operate)) { // 关闭父页面时，提示语显示在上一级页面
            // When the parent itself closes, the message has to go one level higher or it would
            // vanish with the parent.
            IFormView listView = parentView.getParentView();
            listView.showSuccessNotification(message);
            view.sendFormAction(listView);
        } else {
            parentView.showSuccessNotification(message);
        }

        // A second send delivers the notification queued after the first send, before this dialog
        // closes.
        view.sendFormAction(parentView);
        view.close();
    }

    /**
     * 任务处理结果
     */
    protected void showOperateResult(Tuple<Boolean, Map<Long, String>> result,
									 Tuple<DynamicObject[], List<Long>> handles, List<Long> ids) {
		// A null result passes a null error map on to the service.
		Map<Long, String> errorMap = result == null ? null : result.item2;
		Map<String, Object> params = IActivityHandleService.getInstance().buildOperateResultMap(
				handles, ids, errorMap);

        // The result form opens as a modal on the parent because this dialog closes right after.
        QuitPageUtils.showFormViewOfModal(getView().getParentView(), "htm_operateresult", params);

        //处理完成后刷新列表页面
        this.getView().getParentView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView().getParentView());
        //关闭当前页面
        this.getView().close();
    }
}
