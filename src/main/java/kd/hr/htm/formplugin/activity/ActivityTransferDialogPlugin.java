/*
 * Lets a user hand pending activity tasks over to other people, either by transferring them to one
 * handler or, as a manager, by assigning them to several. The isManager flag decides which handler
 * field is shown and required, and which service call runs. Before the operation, non-managers get
 * a check against the task's current handlers. After a successful "donothing_transfer", the plugin
 * reloads the task instances, refuses the whole batch if any has taskswitch "3", performs the
 * transfer and adds any cannot-submit reasons to the result. It then reports per id in list mode
 * or through the parent view in detail mode. Handler lookups hide the leaving employee and, for
 * non-managers, the current handlers.
 */
package kd.hr.htm.formplugin.activity;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.htm.business.application.service.IHtmToHrcsAppService;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.FileTransLetterRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

/**
 * 转移代办处理-插件
 */
public final class ActivityTransferDialogPlugin extends ActivityCommonDialogPlugin implements BeforeF7SelectListener {

    private static final Log LOG = LogFactory.getLog(ActivityTransferDialogPlugin.class);

    /**
     * Used only by getActivityInfos; supplies the employee number and the current handlers that
     * the F7 filter and checkHandler compare against.
     */
    private static final String QUERY_FIELDS = "id,quitapply.bb_em_tid.empnumber,activityins.handlers";

    /**
     * Loaded for the transfer itself; activityins.taskswitch is read in afterDoOperation to block
     * tasks before any transfer is attempted, activityins.taskstatus by the submit-status check.
     */
    private static final String TRANSFER_SELECT_FIELDS = "id,activityins,activityins.taskswitch,activityins.taskstatus,activity,quitapply.bb_em_tid.empnumber,quitapply.name";
    private static final String FIELD_HANDLER = "handler";
    private static final String FIELD_HANDLERS = "handlers";

    @Override
    public void registerListener(EventObject e) {
        // Both lookups get the same listener so beforeF7Select filters whichever one
        // beforeBindData leaves visible.
        super.registerListener(e);
        BasedataEdit handler = getControl(FIELD_HANDLER);
        handler.addBeforeF7SelectListener(this);
        MulBasedataEdit handlers = getControl(FIELD_HANDLERS);
        handlers.addBeforeF7SelectListener(this);
    }

    @SuppressWarnings("AlibabaMethodTooLong")
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        IFormView view = getView();
        // Exactly one handler field is shown and made mandatory: the multi-select for managers
        // (assign), the single-select for everyone else (transfer).
        if (isManager()) {
            MulBasedataEdit handlers = getControl(FIELD_HANDLERS);
            handlers.setMustInput(true);
            view.setVisible(Boolean.FALSE, FIELD_HANDLER);
        } else {//切换字段的显示
            BasedataEdit fieldEdit = getControl(FIELD_HANDLER);
            fieldEdit.setMustInput(true);
            view.setVisible(Boolean.FALSE, FIELD_HANDLERS);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Skipped when an earlier step already cancelled, and for managers, because checkHandler
        // reads only the single "handler" field.
        if (!args.cancel && !isManager()) {//转办前判断处理人是否已发生变更
            checkHandler(args);
        }
    }

    @SuppressWarnings("AlibabaMethodTooLong")
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // A missing or failed operation result ends processing here, so no transfer is attempted.
        if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
            return;
        }
        String key = args.getOperateKey();
        if ("donothing_transfer".equals(key)) {
            List<Long> ids = getIds();
            String activityType = getActivityType();
            boolean isFromDetail = isFromDetail();
            boolean isManager = isManager();
            // item1 holds the task instances and item2 their ids; if handles is null, result stays
            // null and the detail path reports the unknown-type failure message.
            Tuple<DynamicObject[], List<Long>> handles = IActivityHandleService.getInstance().getActivityIns(activityType, TRANSFER_SELECT_FIELDS, ids);
            Tuple<Boolean, Map<Long, String>> result = null;
            if (handles != null) {
                DynamicObject[] dys = handles.item1;
                // Both branches show the same notice; the stream check covers batches, so a single
                // instance with taskswitch "3" aborts every selected task before anything is
                // transferred.
                if (dys.length == 1 && "3".equals(dys[0].getString("activityins.taskswitch"))) {
                    getView().showErrorNotification(ResManager.loadKDString("任务已进入“HR共享中心”处理环节，不支持该操作，如有需要请联系HR共享中心管理员。", "ActivityListPlugin_3", "hr-htm-formplugin", new Object[]{}));
                    return;
                } else if (Arrays.stream(dys).filter(dy -> "3".equals(dy.getString("activityins.taskswitch"))).findAny().isPresent()) {
                    getView().showErrorNotification(ResManager.loadKDString("任务已进入“HR共享中心”处理环节，不支持该操作，如有需要请联系HR共享中心管理员。", "ActivityListPlugin_3", "hr-htm-formplugin", new Object[]{}));
                    return;
                }
                result = transfer(isManager, activityType, handles, this.getModel().getDataEntity().getString("description"));
                // The submit-status check runs after the transfer. If the transfer succeeded but,
                // say, task 7 cannot be submitted, result becomes (false, {7: reason}); if the
                // transfer had already failed, the new reasons are merged into its map, replacing
                // entries for the same task id.
                Tuple<Boolean, Map<Long, String>> canSubmitStatusResult = transferCanSubmitStatus(handles);
                if (Boolean.FALSE.equals(canSubmitStatusResult.item1)) {
                    if (Boolean.TRUE.equals(result.item1)) {
                        result = canSubmitStatusResult;
                    } else {
                        result.item2.putAll(canSubmitStatusResult.item2);
                    }
                }
            }
            // List mode reports per id; detail mode handles one task, so the failure text is
            // looked up by the first instance's activityins.id.
            if (!isFromDetail) {
                showOperateResult(result, handles, ids);
            } else if (result == null || !result.item1) {
                String msg = result == null ? ResManager.loadKDString("操作失败：未知的活动类型", "ActivityTransferDialogPlugin_2", "hr-htm-formplugin", new Object[]{}) : result.item2.get(handles.item1[0].getLong("activityins.id"));
                args.getOperationResult().setMessage(msg);
                args.getOperationResult().setSuccess(false);
            } else {
                // On success, a non-manager's parent view is asked to close, while a manager's
                // parent is asked to refresh, both with the same success message.
                if (!isManager) {
                    invokeParentView("close", ResManager.loadKDString("操作成功", "ActivityTransferDialogPlugin_1", "hr-htm-formplugin", new Object[]{}));
                } else {
                    invokeParentView("refresh", ResManager.loadKDString("操作成功", "ActivityTransferDialogPlugin_1", "hr-htm-formplugin", new Object[]{}));
                }
            }
        }
    }

    /**
     * 指派/转派
     *
     * @param isManager      是否管理员
     * @param activityType   活动类型
     * @param handles        活动实例及其ID
     * @param description    备注信息
     * @return Tuple<Boolean, Map<Long, String>>
     */
    private Tuple<Boolean, Map<Long, String>> transfer(boolean isManager, String activityType, Tuple<DynamicObject[], List<Long>> handles, String description) {
        // The chosen people come from this dialog's own data entity: managers pass the whole
        // "handlers" collection to dealAssign, others pass the single "handler" to dealTransfer.
        DynamicObject activityDy = getModel().getDataEntity();
        Tuple<Boolean, Map<Long, String>> result;
        if (isManager) {
            result = IActivityHandleService.getInstance().dealAssign(activityType, handles, activityDy.getDynamicObjectCollection(FIELD_HANDLERS), description);
        } else {
            result = IActivityHandleService.getInstance().dealTransfer(activityType, handles, activityDy.getDynamicObject(FIELD_HANDLER), description);
        }
        return result;
    }

    /**
     * 返回批量操作活动是否可提交的结果
     *
     * @param handles 活动实例及其ID
     * @return item1为“是否可提交”，item2为“不可提交原因”
     */
    private Tuple<Boolean, Map<Long, String>> transferCanSubmitStatus(Tuple<DynamicObject[], List<Long>> handles) {
        // Collects a reason keyed by activityins.id for every task whose status the HRCS service
        // rejects; returns (true, null) when none are found, so callers read item2 only after a
        // false item1.
        Map<Long, String> resultMap = Maps.newHashMapWithExpectedSize(handles.item1.length);
        //任务状态不可提交时，记录不可提交原因
        for (DynamicObject dynamicObject : handles.item1) {
            String taskStatus = dynamicObject.getString("activityins.taskstatus");
            Long taskId = dynamicObject.getLong("activityins.id");
            if (!IHtmToHrcsAppService.getInstance().canSubmitStatus(taskStatus)) {
                resultMap.put(taskId, ResManager.loadKDString("完成的活动被驳回后不允许转交。", "ActivityHandleListServiceImpl_15", "hr-htm-business", new Object[]{}));
            }
        }
        if (CollectionUtils.isEmpty(resultMap)) {
            return Tuple.create(true, null);
        }
        return Tuple.create(false, resultMap);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Task instances are reloaded from the ids in the custom parameters; for an unrecognised
        // activity type this is null and the lookup stays unfiltered.
        DynamicObject[] dys = getActivityInfos();
        if (dys == null) {
            return;
        }
        // Builds the exclusion list. For two tasks of employees E1 and E2 that share current
        // handler H, a non-manager gets [E1, H, E2, H]; duplicates do no harm in a "not in"
        // filter.
        List<String> personNumbers = new ArrayList<>();
        Stream.of(dys).forEach(dy -> {
            personNumbers.add(dy.getString("quitapply.bb_em_tid.empnumber"));
            if (!isManager()) {
                DynamicObjectCollection handlers = dy.getDynamicObjectCollection("activityins.handlers");
                personNumbers.addAll(handlers.stream().map(item -> item.getString("fbasedataid.number")).collect(Collectors.toList()));
            }
        });
        ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().setFilter(new QFilter("number", "not in", personNumbers));
    }

    /**
     * Cancels the operation when the chosen handler's number is already among the current handlers
     * of any selected task; it logs that task's id and shows the "handler has changed, refresh"
     * error. It relies on the handler field being filled, which beforeBindData makes mandatory for
     * non-managers.
     */
    public void checkHandler(BeforeDoOperationEventArgs args) {
        DynamicObject[] dys = getActivityInfos();
        if (dys == null) {
            return;
        }
        DynamicObject handler = getModel().getDataEntity().getDynamicObject(FIELD_HANDLER);
        String number = handler.getString("number");
        for (DynamicObject dy : dys) {
            if (!isManager()) {
                DynamicObjectCollection handlers = dy.getDynamicObjectCollection("activityins.handlers");
                if (handlers.stream().anyMatch(item -> number.equals(item.getString("fbasedataid.number")))) {
                    LOG.info("ActivityTransferDialogPlugin.checkHandler-handle-change-id={}", dy.getString("id"));
                    getView().showErrorNotification(ResManager.loadKDString("操作失败：当前处理人已发生变更，请刷新页面。", "ActivityTransferDialogPlugin_0", "hr-htm-formplugin", new Object[]{}));
                    args.setCancel(true);
                    return;
                }
            }
        }
    }

    /**
     * In detail mode there is one id, from "id"; in list mode the "ids" parameter is serialised
     * and parsed back as a List<Long>, which turns whatever numeric types it holds into Long. The
     * activity type then chooses the repository; any other type returns null.
     */
    public DynamicObject[] getActivityInfos() {
        List<Long> ids = new ArrayList<>();
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        if (isFromDetail()) {
            ids.add(HRJSONUtils.getLongValOfCustomParam(customParams.get("id")));
        } else {
            ids.addAll(JSON.parseArray(JSON.toJSONString(customParams.get("ids")), Long.class));
        }
        String activityType = getActivityType();
        DynamicObject[] dys = null;
        if (ActivityTypeEnum.COOP.getType().equals(activityType)) {
            dys = CoopHandleRepository.getInstance().query(QUERY_FIELDS, ids);
        } else if (ActivityTypeEnum.INTERVIEW.getType().equals(activityType)) {
            dys = InterviewRepository.getInstance().query(QUERY_FIELDS, ids);
        } else if (ActivityTypeEnum.FILETRANSLETTER.getType().equals(activityType)) {
            dys = FileTransLetterRepository.getInstance().query(QUERY_FIELDS, ids);
        }
        return dys;
    }
}
