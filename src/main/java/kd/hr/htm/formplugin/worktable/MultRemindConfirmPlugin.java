/*
 * After the confirm operation succeeds, takes the rows passed in by the opening form and keeps the
 * ids of those marked legal. It then reloads those ids as interview or cooperation-handling
 * records that are still processing, optionally skipping ones already reminded. Each record gets a
 * reminder and is marked reminded with one shared timestamp; the records are saved and the count
 * is reported on the parent view. Control runs afterDoOperation, handleConfirm, handleRemind, then
 * getDysByType and updateDys, which pick the same repository by activity type.
 */
package kd.hr.htm.formplugin.worktable;

import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

/**
 * 发送提醒确认
 */
public final class MultRemindConfirmPlugin extends HRDataBaseEdit {

    /**
     * Boolean field on this form; when true, records already reminded are left out.
     */
    private static final String EXCEPT = "except";

    /**
     * isremind and remindtime are the fields written back after reminding; activityins.taskstatus
     * is also filtered on.
     */
    private static final String SELECT_FIELDS = "id,remindtime,isremind,"
            + "activityins.bindbizkey,activityins.handlers,activityins.bizbillid,activity,activityins.taskstatus";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // 只判断是否成功，操作未成功时不处理
        if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }
        // Only the operate key decides what happens next.
        this.handleConfirm(afterDoOperationEventArgs.getOperateKey());
    }

    /**
     * 处理交互数据
     *
     * @param operateKey 操作标识
     */
    private void handleConfirm(String operateKey) {
        // Any other operate key is ignored.
        if ("donothing_confirm".equals(operateKey)) {
            IFormView view = this.getView();
            FormShowParameter formShowParameter = view.getFormShowParameter();
            // 前端全量表格数据
            List<JSONObject> exportDataObjectList = formShowParameter.getCustomParam("exportDataList");

            List<Long> ids = new ArrayList<>();
            for (JSONObject exportData : exportDataObjectList) {
                // A row qualifies when its islegal text equals the localized "是" string, not a
                // boolean.
                if (ResManager.loadKDString("是", "MultRemindConfirmPlugin_0",
                        "hr-htm-formplugin", new Object[0])
                        .equals(exportData.get("islegal"))) {
                    ids.add(exportData.getLong("id"));
                }
            }
            // 回写后端需发送数据
            this.handleRemind(formShowParameter, ids);
            // Closes after handleRemind has notified and sent its action to the parent.
            view.close();
        }
    }

    /**
     * 发送提醒并回写提醒状态
     *
     * @param ids 待提醒数据id
     */
    private void handleRemind(FormShowParameter formShowParameter, List<Long> ids) {
        // With no legal rows it returns at once: no notification and no action sent to the parent,
        // though handleConfirm still closes the view.
        if (ids.size() == 0) {
            return;
        }
        // 数据处理
        String activityType = formShowParameter.getCustomParam("activity_type");
        // Resolves the activity type from the opener's "activity_type" param through the enum's
        // cache.
        ActivityTypeEnum activityTypeEnum = ActivityTypeEnum.TYPE_CACHE.get(activityType);
        Boolean isExcept = (Boolean) this.getModel().getValue(EXCEPT);
        DynamicObject[] dys = this.getDysByType(activityTypeEnum, ids, isExcept);

        // 发送消息提醒
        IFormView view = this.getView();
        IFormView parentView = view.getParentView();
        // Ids may all be filtered out by status or reminded state, so an empty result is reported
        // as a tip.
        if (dys.length < 1) {
            parentView.showTipNotification(ResManager.loadKDString("无符合条件的提醒对象。",
                    "MultRemindConfirmPlugin_1", "hr-htm-formplugin", new Object[0]));
        } else {
            // One Date for the whole batch, so every record gets the same remindtime.
            Date date = new Date();
            Arrays.stream(dys).forEach(item -> {
                IActivityHandleService.getInstance().remind(activityTypeEnum, item);
                item.set("isremind", Boolean.TRUE);
                item.set("remindtime", date);
            });
            // Saves isremind and remindtime for all records in one update.
            this.updateDys(activityTypeEnum, dys);
            int size = dys.length;
            // The message depends on the except flag; e.g. 3 records give a count of 3 in either
            // text.
            String message = isExcept
                    ? MessageFormat.format(ResManager.loadKDString(
                    "排除已发送提醒的数据，并成功发送提醒（发送总条数：{0}）。", "MultRemindConfirmPlugin_2",
                    "hr-htm-formplugin", new Object[0]), size)
                    : MessageFormat.format(ResManager.loadKDString(
                    "已成功发送提醒的条数：{0}。", "MultRemindConfirmPlugin_3",
                    "hr-htm-formplugin", new Object[0]), size);
            parentView.showSuccessNotification(message);
        }
        // Sent in both branches, so the parent receives it whether or not reminders went out.
        view.sendFormAction(parentView);
    }

    private DynamicObject[] getDysByType(ActivityTypeEnum activityTypeEnum, List<Long> ids, Boolean isExcept) {
        // 复合过滤
        QFilter idFilter = new QFilter("id", "in", ids);
        QFilter statusFilter = new QFilter("activityins.taskstatus", "=",
                ActivityStatusStyleEnum.PROCESSING.getStatus());
        QFilter remindFilter = new QFilter("isremind", "=", Boolean.FALSE);
        QFilter[] filters;
        // The reminded filter is added only when excluding, so otherwise already-reminded records
        // are reminded again.
        if (isExcept) {
            filters = new QFilter[] {idFilter, statusFilter, remindFilter};
        } else {
            filters = new QFilter[] {idFilter, statusFilter};
        }

        // 按实体类型获取Repo实例
        DynamicObject[] dys;

        // INTERVIEW reads interview records; every other activity type is treated as cooperation
        // handling.
        switch (activityTypeEnum) {
            case INTERVIEW:
                dys = InterviewRepository.getInstance().query(SELECT_FIELDS, filters);
                break;
            default:
                dys = CoopHandleRepository.getInstance().query(SELECT_FIELDS, filters);
                break;
        }
        return dys;
    }

    /**
     * Uses the same routing as getDysByType, so records are saved to the repository they were read
     * from.
     */
    private void updateDys(ActivityTypeEnum activityTypeEnum, DynamicObject[] dys) {
        switch (activityTypeEnum) {
            case INTERVIEW:
                InterviewRepository.getInstance().update(dys);
                break;
            default:
                CoopHandleRepository.getInstance().update(dys);
                break;
        }
    }
}
