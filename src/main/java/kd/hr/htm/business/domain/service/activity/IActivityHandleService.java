/*
 * Handling of quit activity tasks (coop, interview, file transfer letter): checks before
 * operations, reject, transfer, assign, handler names, the activities of a bill by status,
 * reminders.
 */
package kd.hr.htm.business.domain.service.activity;

import java.util.List;
import java.util.Map;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

import kd.hr.htm.business.domain.service.impl.activity.ActivityHandleServiceImpl;

/**
 * 离职活动办理服务
 */
public interface IActivityHandleService {

    /**
     * Hands out the one shared ActivityHandleServiceImpl instance; it keeps no state between
     * calls.
     */
    static IActivityHandleService getInstance() {
        return ActivityHandleServiceImpl.INSTANCE;
    }

    /**
     * Yields (true, null) or (false, message). Only the submit, consent, reject and transfer keys
     * are checked against the task's instance.
     */
    Tuple<Boolean, String> checkBeforeDoOp(String operateKey, boolean isManager, Long taskId, String activityType);

    /**
     * List dialogs and unknown activity types pass here; otherwise the task id comes from custom
     * param id.
     */
    Tuple<Boolean, String> checkDialogBeforeDoOp(String activityType, String operateKey, boolean isManager, Map<String, Object> customParams);

    /**
     * Null for an unknown activity type; otherwise the rows found, with their ids in row order.
     */
    Tuple<DynamicObject[], List<Long>> getActivityIns(String activityType, String fields, List<Long> ids);

    /**
     * Failures are keyed by activity instance id, not task id; the flag is true only when none
     * failed.
     */
    Tuple<Boolean, Map<Long, String>> dealReject(String activityType, Tuple<DynamicObject[], List<Long>> handles, String remark);

    Tuple<Boolean, Map<Long, String>> dealTransfer(String activityType, Tuple<DynamicObject[], List<Long>> handles, DynamicObject newHandler, String remark);

    Tuple<Boolean, Map<Long, String>> dealAssign(String activityType, Tuple<DynamicObject[], List<Long>> handles, DynamicObjectCollection handlers, String remark);

    /**
     * Turns the outcome into total, success and fail counts, with one row per requested id.
     */
    Map<String, Object> buildOperateResultMap(Tuple<DynamicObject[], List<Long>> handles, List<Long> ids, Map<Long, String> errorMap);

    String getHandlerNames(DynamicObject row);

    /**
     * Names are joined with "、"; a null collection gives "".
     */
    String getAllHandlers(DynamicObjectCollection mulhandler);

    /**
     * A null status means every task with a live instance; a blank status means tasks without an
     * instance.
     */
    Tuple<List<ActivityBean>, Map<String, String>> getActivitiesByStatus(long quitApplyId, String status);

    void remind(ActivityTypeEnum type, DynamicObject row);
}
