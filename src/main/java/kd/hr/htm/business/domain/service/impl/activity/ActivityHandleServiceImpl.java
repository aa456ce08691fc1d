/*
 * Handling of quit activity tasks (coop, interview, file transfer letter): checks before operations, reject, transfer, assign, handler names, the activities of a bill by status, reminders.
 */
package kd.hr.htm.business.domain.service.impl.activity;

import java.util.List;
import java.util.Map;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

import kd.hr.htm.business.domain.service.activity.IActivityHandleService;

/**
 * 离职活动办理服务实现
 */
public class ActivityHandleServiceImpl implements IActivityHandleService {

    public static final ActivityHandleServiceImpl INSTANCE = new ActivityHandleServiceImpl();

    @Override
    public Tuple<Boolean, String> checkBeforeDoOp(String operateKey, boolean isManager, Long taskId, String activityType) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Tuple<Boolean, String> checkDialogBeforeDoOp(String activityType, String operateKey, boolean isManager, Map<String, Object> customParams) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Tuple<DynamicObject[], List<Long>> getActivityIns(String activityType, String fields, List<Long> ids) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Tuple<Boolean, Map<Long, String>> dealReject(String activityType, Tuple<DynamicObject[], List<Long>> handles, String remark) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Tuple<Boolean, Map<Long, String>> dealTransfer(String activityType, Tuple<DynamicObject[], List<Long>> handles, DynamicObject newHandler, String remark) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Tuple<Boolean, Map<Long, String>> dealAssign(String activityType, Tuple<DynamicObject[], List<Long>> handles, DynamicObjectCollection handlers, String remark) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Map<String, Object> buildOperateResultMap(Tuple<DynamicObject[], List<Long>> handles, List<Long> ids, Map<Long, String> errorMap) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public String getHandlerNames(DynamicObject row) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public String getAllHandlers(DynamicObjectCollection mulhandler) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Tuple<List<ActivityBean>, Map<String, String>> getActivitiesByStatus(long quitApplyId, String status) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void remind(ActivityTypeEnum type, DynamicObject row) {
        // The task's current handlers (users of activityins.handlers) get one message that names
        // the activity and links the task page (activityins.bindbizkey) with the task id.
        java.util.List<Long> receivers = new java.util.ArrayList<>();
        for (DynamicObject handler : row.getDynamicObjectCollection("activityins.handlers")) {
            receivers.add(handler.getLong("fbasedataid.id"));
        }
        String content = kd.bos.dataentity.resource.ResManager.loadKDString("您有一项离职活动“{0}”待处理，请尽快处理。",
                "ActivityHandleServiceImpl_50", "hr-htm-business", row.getString("activity.name"));
        // Recorded by the host stand-in until the message stand-in is there.
        stub.host.Transcript.add(row.getString("activityins.bindbizkey"), "message to " + receivers + " (task "
                + row.getPkValue() + ", type " + type.getType() + "): " + content);
    }
}
