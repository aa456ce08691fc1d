/*
 * After a successful donothing_reject operation, loads the activity instances for the dialog's ids
 * with the reject fields plus the activity type's status field. If any instance has taskswitch
 * "3", it shows the shared-centre error and stops. Otherwise it calls dealReject with the entered
 * description. A dialog opened from a list shows per-row results through showOperateResult. A
 * dialog opened from a detail page refreshes the parent on success, or else marks the operation
 * failed with a message.
 */
package kd.hr.htm.formplugin.activity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

public final class ActivityRejectDialogPlugin extends ActivityCommonDialogPlugin {

    /**
     * Ends with a comma so the activity type's status field name can be appended directly.
     */
    private static final String REJECT_SELECT_FIELDS = "id,activityins,activityins.taskswitch,activity,quitapply.bb_em_tid.empnumber,finishdate,quitapply.bb_em_tid.name,";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
            return;
        }
        String key = args.getOperateKey();
        if (!"donothing_reject".equals(key)) {
            return;
        }
        List<Long> ids = this.getIds();
        String activityType = this.getActivityType();
        // 根据活动类型追加状态字段
        Tuple<DynamicObject[], List<Long>> handles = IActivityHandleService.getInstance().getActivityIns(activityType, REJECT_SELECT_FIELDS + ActivityTypeEnum.getStatusNumber(activityType), ids);
        // result stays null when getActivityIns returns null; the detail path reports null as an
        // unknown activity type.
        Tuple<Boolean, Map<Long, String>> result = null;
        if (handles != null) {
            DynamicObject[] dys = handles.item1;
            //处理单递多选单递需要判断业务处理环节
            if (dys.length == 1 && "3".equals(dys[0].getString("activityins.taskswitch"))) {
                getView().showErrorNotification(ResManager.loadKDString("任务已进入“HR共享中心”处理环节，不支持该操作，如有需要请联系HR共享中心管理员。", "ActivityListPlugin_3", "hr-htm-formplugin", new Object[0]));
                return;
            } else if (Arrays.stream(dys).filter(dy -> "3".equals(dy.getString("activityins.taskswitch"))).findAny().isPresent()) {
                getView().showErrorNotification(ResManager.loadKDString("任务已进入“HR共享中心”处理环节，不支持该操作，如有需要请联系HR共享中心管理员。", "ActivityListPlugin_3", "hr-htm-formplugin", new Object[0]));
                return;
            }
            String description = this.getModel().getDataEntity().getString("description");
            // A null description is passed on as an empty string.
            result = IActivityHandleService.getInstance().dealReject(activityType, handles, description == null ? "" : description);
        }
        // 从列表驳回，展示操作结果
        if (!this.isFromDetail()) {
            this.showOperateResult(result, handles, ids);
        } else {
            // 从详情驳回，如果成功，刷新父页面
            if (null != result && result.item1) {
                this.invokeParentView("refresh", ResManager.loadKDString("操作成功", "ActivityRejectDialogPlugin_1", "hr-htm-formplugin", new Object[0]));
            } else {
                // 从详情驳回，如果失败，展示失败原因
                String msg;
                if (result == null) {
                    msg = ResManager.loadKDString("操作失败：未知的活动类型",
                            "ActivityTransferDialogPlugin_2", "hr-htm-formplugin", new Object[0]);
                } else {
                    // The failure text is looked up by the first instance's activityins.id, so the
                    // detail path relies on a single instance.
                    msg = result.item2.get(handles.item1[0].getLong("activityins.id"));
                }
                // Setting the message and success false reports the failure through the operation
                // result rather than a separate notification.
                args.getOperationResult().setMessage(msg);
                args.getOperationResult().setSuccess(false);
            }
        }
    }
}
