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
        throw new UnsupportedOperationException("TODO");
    }
}
