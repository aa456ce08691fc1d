/*
 * Handling of quit activity tasks (coop, interview, file transfer letter): checks before
 * operations, reject, transfer, assign, handler names, the activities of a bill by status,
 * reminders.
 * A task row (htm_coophandle, htm_interviewhandle, htm_filetransletter) points at its activity
 * instance (hrcs_activityins), which holds the task status and the current handlers; reject,
 * transfer and assign change the instance and add an operation record to it.
 */
package kd.hr.htm.business.domain.service.impl.activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.message.MessageInfo;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.htm.business.application.service.IHtmToHrcsAppService;
import kd.hr.htm.business.domain.repository.ActivityInsRepository;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.FileTransLetterRepository;
import kd.hr.htm.business.domain.repository.HtmBaseRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.sdk.hr.htm.common.enums.ActivityOperateEnum;
import kd.sdk.hr.htm.common.enums.ActivityStatusBaseEnum;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

import kd.hr.htm.business.domain.service.activity.IActivityHandleService;

/**
 * 离职活动办理服务实现
 */
public class ActivityHandleServiceImpl implements IActivityHandleService {

    /**
     * Shared instance returned to callers of the service; the class keeps no instance fields, so
     * one object serves every request, and the static helpers below can also be called without it.
     */
    public static final ActivityHandleServiceImpl INSTANCE = new ActivityHandleServiceImpl();

    /**
     * Resource project passed with every ResManager.loadKDString key in this class.
     */
    private static final String PROJECT = "hr-htm-business";

    /**
     * Task operations that need a pending task the user may handle; others pass unchecked.
     */
    private static final Set<String> CHECKED_KEYS = Set.of("donothing_submit", "consent", "donothing_reject",
            "donothing_transfer");

    /**
     * Fields read by getActivitiesByStatus, whose query orders by deadline; toBean then reads the
     * instance's status, handle time and handlers through the activityins reference.
     */
    private static final String ACTIVITY_FIELDS = "activity.name,activityins,deadline";

    /**
     * The task repository of an activity type code.
     */
    public static HtmBaseRepository repository(String activityType) {
        // Codes missing from TYPE_CACHE give null, which checkBeforeDoOp, checkDialogBeforeDoOp
        // and getActivityIns treat as an unknown activity type.
        ActivityTypeEnum type = ActivityTypeEnum.TYPE_CACHE.get(activityType);
        if (type == null) {
            return null;
        }
        switch (type) {
            case COOP:
                return CoopHandleRepository.getInstance();
            case INTERVIEW:
                return InterviewRepository.getInstance();
            // Every known type other than COOP and INTERVIEW falls here and uses the file transfer
            // letter repository.
            default:
                return FileTransLetterRepository.getInstance();
        }
    }

    /**
     * Why the user may not handle the task's instance now (missing, no longer pending, or, unless a
     * manager, not among its handlers); null when it may.
     */
    public static String checkTask(DynamicObject ins, boolean isManager) {
        // checkBeforeDoOp passes null when the task row itself was not found, so a missing row and
        // a missing instance give the same message.
        if (ins == null) {
            return ResManager.loadKDString("任务不存在，请刷新页面。", "ActivityHandleServiceImpl_0", PROJECT);
        }
        // Whether the status still counts as pending is decided by canSubmitStatus of the hrcs
        // application service; any status it rejects is reported as already handled.
        if (!IHtmToHrcsAppService.getInstance().canSubmitStatus(ins.getString("taskstatus"))) {
            return ResManager.loadKDString("任务已处理完成，请刷新页面。", "ActivityHandleServiceImpl_1", PROJECT);
        }
        // Managers skip the membership test; anyone else must have their user id among the
        // instance's handler ids.
        if (!isManager && !handlerIds(ins.getDynamicObjectCollection("handlers")).contains(currentUser())) {
            return ResManager.loadKDString("您不是该任务的当前处理人。", "ActivityHandleServiceImpl_2", PROJECT);
        }
        return null;
    }

    /**
     * Instance ids of the tasks in the repository that the user (null: the current user) handles.
     */
    public static Set<Long> getActivityInsOfUser(HtmBaseRepository repository, Long userId) {
        // A null userId falls back to the current request's user.
        long user = userId == null ? currentUser() : userId;
        // One row per task whose instance lists the user as a handler; collecting into a set drops
        // repeated instance ids.
        return Arrays.stream(repository.query("activityins",
                new QFilter[] {new QFilter("activityins.handlers.fbasedataid", "=", user)}))
                .map(row -> row.getLong("activityins.id")).collect(Collectors.toSet());
    }

    /**
     * Completes the task's instance when the current user may handle it and the task's own check
     * (given the instance, returning a refusal or null) passes; (false, message) otherwise.
     */
    public static Tuple<Boolean, String> submit(DynamicObject task, Function<DynamicObject, String> check) {
        // The instance is loaded fresh by the task's activityins.id, so status and handlers are
        // current rather than those read with the task.
        DynamicObject ins = ActivityInsRepository.getInstance().load(task.getLong("activityins.id"));
        String error = checkTask(ins, false);
        if (error == null) {
            // The task's own check runs only after checkTask passed, so it always receives a
            // loaded, pending instance that the user handles.
            error = check.apply(ins);
        }
        if (error != null) {
            return Tuple.create(false, error);
        }
        // Unlike reject, transfer and assign, submit writes no operation record; it marks the
        // instance completed with the current time and saves it.
        ins.set("taskstatus", ActivityStatusBaseEnum.COMPLETED.getValue());
        ins.set("handletime", new Date());
        ActivityInsRepository.getInstance().update(ins);
        return Tuple.create(true, null);
    }

    @Override
    public Tuple<Boolean, String> checkBeforeDoOp(String operateKey, boolean isManager, Long taskId, String activityType) {
        // Keys outside CHECKED_KEYS pass with (true, null) without any lookup.
        if (!CHECKED_KEYS.contains(operateKey)) {
            return Tuple.create(true, null);
        }
        HtmBaseRepository repository = repository(activityType);
        // A null repository or taskId leaves task null, which checkTask reports as a missing task;
        // e.g. an activity type unknown to TYPE_CACHE gives (false, "任务不存在，请刷新页面。").
        DynamicObject task = repository == null || taskId == null ? null : repository.queryOne("activityins", taskId);
        String error = checkTask(task == null ? null : ActivityInsRepository.getInstance().load(task.getLong("activityins.id")), isManager);
        // The flag is true exactly when there is no message.
        return Tuple.create(error == null, error);
    }

    @Override
    public Tuple<Boolean, String> checkDialogBeforeDoOp(String activityType, String operateKey, boolean isManager, Map<String, Object> customParams) {
        // a list dialog reports per task afterwards; an unknown type is reported by the dialog
        if ("list".equals(customParams.get("page_type")) || repository(activityType) == null) {
            return Tuple.create(true, null);
        }
        // The task id comes from the dialog's custom parameter "id", converted to Long by
        // HRJSONUtils.
        return checkBeforeDoOp(operateKey, isManager, HRJSONUtils.getLongValOfCustomParam(customParams.get("id")), activityType);
    }

    @Override
    public Tuple<DynamicObject[], List<Long>> getActivityIns(String activityType, String fields, List<Long> ids) {
        // Null here makes buildOperateResultMap fail every requested id as an unknown activity
        // type.
        HtmBaseRepository repository = repository(activityType);
        if (repository == null) {
            return null;
        }
        DynamicObject[] rows = repository.query(fields, ids);
        // rowIds follows the order of rows as the repository returned them, not the order of ids.
        List<Long> rowIds = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            rowIds.add(row.getLong("id"));
        }
        return Tuple.create(rows, rowIds);
    }

    @Override
    public Tuple<Boolean, Map<Long, String>> dealReject(String activityType, Tuple<DynamicObject[], List<Long>> handles, String remark) {
        // Once deal's pending check passed this change cannot fail; the handlers stay as they
        // were, and deal records the reject without handlers.
        return deal(handles, ins -> {
            ins.set("taskstatus", ActivityStatusBaseEnum.REJECTED.getValue());
            ins.set("handletime", new Date());
            return null;
        }, ActivityOperateEnum.REJECT, remark);
    }

    @Override
    public Tuple<Boolean, Map<Long, String>> dealTransfer(String activityType, Tuple<DynamicObject[], List<Long>> handles, DynamicObject newHandler, String remark) {
        return deal(handles, ins -> {
            List<Long> handlers = handlerIds(ins.getDynamicObjectCollection("handlers"));
            // remove both tests that the current user is a handler and takes the user out; a
            // missing newHandler is refused with the same message.
            if (newHandler == null || !handlers.remove(Long.valueOf(currentUser()))) {
                return ResManager.loadKDString("操作失败：您不是该任务的当前处理人。", "ActivityHandleServiceImpl_3", PROJECT);
            }
            // Removing the new handler before adding it keeps it exactly once, at the end; e.g.
            // handlers [5, 7] with user 5 moving the task to 7 gives [7].
            handlers.remove(newHandler.getPkValue());
            handlers.add((Long) newHandler.getPkValue());
            ins.set("handlers", handlers);
            return null;
        }, ActivityOperateEnum.TRANSFER, remark);
    }

    @Override
    public Tuple<Boolean, Map<Long, String>> dealAssign(String activityType, Tuple<DynamicObject[], List<Long>> handles, DynamicObjectCollection handlers, String remark) {
        // Ids are taken once from the chosen handlers and reused for every task, so an empty
        // choice fails each task with the same message.
        List<Long> userIds = handlerIds(handlers);
        return deal(handles, ins -> {
            if (userIds.isEmpty()) {
                return ResManager.loadKDString("操作失败：请选择处理人。", "ActivityHandleServiceImpl_4", PROJECT);
            }
            // The chosen handlers replace the old ones outright, and the status becomes processing
            // whatever pending status it had.
            ins.set("handlers", userIds);
            ins.set("taskstatus", ActivityStatusBaseEnum.PROCESSING.getValue());
            return null;
        }, ActivityOperateEnum.ASSIGN, remark);
    }

    /**
     * Changes each task's instance when it is still pending (and the change allows it), saves it
     * and records the operation; failures are keyed by instance id. Whether the user may act on
     * the tasks at all was checked before the dialog's operation (checkDialogBeforeDoOp).
     */
    private Tuple<Boolean, Map<Long, String>> deal(Tuple<DynamicObject[], List<Long>> handles,
            Function<DynamicObject, String> change, ActivityOperateEnum operate, String remark) {
        // Errors are keyed by instance id, so buildOperateResultMap maps them back through each
        // task's activityins.id.
        Map<Long, String> errors = new HashMap<>();
        for (DynamicObject task : handles.item1) {
            long insId = task.getLong("activityins.id");
            DynamicObject ins = ActivityInsRepository.getInstance().load(insId);
            // isManager is true here, so only existence and pending status are checked;
            // membership, where it matters, is the change's own check, as in dealTransfer.
            String error = checkTask(ins, true);
            if (error == null) {
                error = change.apply(ins);
            }
            // A failing task is skipped without saving and the loop goes on, so one call can
            // change some tasks and refuse others.
            if (error != null) {
                errors.put(insId, error);
                continue;
            }
            ActivityInsRepository.getInstance().update(ins);
            // The record gets the handlers as saved after the change, and null for a reject.
            ActivityInsRepository.getInstance().addRecord(insId, operate.getOperate(), remark,
                    ActivityOperateEnum.REJECT == operate ? null : handlerIds(ins.getDynamicObjectCollection("handlers")));
        }
        // The flag is true only when no task failed.
        return Tuple.create(errors.isEmpty(), errors);
    }

    @Override
    public Map<String, Object> buildOperateResultMap(Tuple<DynamicObject[], List<Long>> handles, List<Long> ids, Map<Long, String> errorMap) {
        // Tasks are indexed by their own id so each requested id can be matched; ids without a
        // task row count as missing.
        Map<Long, DynamicObject> tasks = new HashMap<>();
        if (handles != null) {
            for (DynamicObject task : handles.item1) {
                tasks.put(task.getLong("id"), task);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        int failed = 0;
        for (Long id : ids) {
            DynamicObject task = tasks.get(id);
            // Precedence per id: an unknown type (handles null) fails every id, then a missing
            // task, then the error stored for its instance; e.g. ids [1, 2, 3] with no row for 2
            // and an error for task 3's instance give total 3, successcount 1, failcount 2.
            String error = handles == null
                    ? ResManager.loadKDString("操作失败：未知的活动类型", "ActivityHandleServiceImpl_5", PROJECT)
                    : task == null ? ResManager.loadKDString("任务不存在，请刷新页面。", "ActivityHandleServiceImpl_0", PROJECT)
                    : errorMap == null ? null : errorMap.get(task.getLong("activityins.id"));
            // LinkedHashMap keeps the keys in insertion order, both in each row and in the result.
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("name", task == null ? null : task.getString("quitapply.bb_em_tid.name"));
            row.put("empnumber", task == null ? null : task.getString("quitapply.bb_em_tid.empnumber"));
            row.put("activity", task == null ? null : task.getString("activity.name"));
            row.put("success", error == null);
            row.put("message", error);
            rows.add(row);
            failed += error == null ? 0 : 1;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", ids.size());
        result.put("successcount", ids.size() - failed);
        result.put("failcount", failed);
        result.put("results", rows);
        return result;
    }

    @Override
    public String getHandlerNames(DynamicObject row) {
        // Names of the handlers held by the row's activity instance, joined as in getAllHandlers.
        return getAllHandlers(row.getDynamicObjectCollection("activityins.handlers"));
    }

    @Override
    public String getAllHandlers(DynamicObjectCollection mulhandler) {
        // Null gives ""; names are joined with "、" in collection order, e.g. handlers A and B give
        // "A、B", and an empty collection also gives "".
        return mulhandler == null ? "" : mulhandler.stream().map(item -> item.getString("fbasedataid.name"))
                .collect(Collectors.joining("、"));
    }

    @Override
    public Tuple<List<ActivityBean>, Map<String, String>> getActivitiesByStatus(long quitApplyId, String status) {
        QFilter filter = new QFilter("quitapply", "=", quitApplyId);
        // A blank status (empty or spaces) selects tasks with no instance yet (activityins_id 0);
        // null selects every task with a non-abandoned instance; any other value also filters on
        // that task status.
        if (status != null && status.trim().isEmpty()) {
            filter.and("activityins_id", "=", 0L);
        } else {
            filter.and("activityins_id", "!=", 0L).and("activityins.isabandon", "=", "0");
            if (status != null) {
                filter.and("activityins.taskstatus", "=", status);
            }
        }
        List<ActivityBean> beans = new ArrayList<>();
        // pictures maps handler id to image url and is shared by all rows, so a handler appearing
        // in several activities has one entry.
        Map<String, String> pictures = new HashMap<>();
        // Every activity type is queried with the same filter and each result is ordered by
        // deadline, so the list is grouped by type and sorted by deadline only inside each group.
        for (ActivityTypeEnum type : ActivityTypeEnum.values()) {
            for (DynamicObject row : repository(type.getType()).query(ACTIVITY_FIELDS, new QFilter[] {filter}, "deadline")) {
                beans.add(toBean(row, pictures));
            }
        }
        return Tuple.create(beans, pictures);
    }

    private static ActivityBean toBean(DynamicObject row, Map<String, String> pictures) {
        ActivityBean bean = new ActivityBean();
        bean.setName(row.getString("activity.name"));
        String status = row.getString("activityins.taskstatus");
        bean.setStatus(status);
        // Completed tasks show the instance's handle time, all others the deadline, formatted as
        // yyyy-MM-dd.
        Date time = ActivityStatusBaseEnum.COMPLETED.getValue().equals(status) ? row.getDate("activityins.handletime")
                : row.getDate("deadline");
        bean.setTime(HRDateTimeUtils.format(time, "yyyy-MM-dd"));
        List<Map<String, String>> handlers = new ArrayList<>();
        for (DynamicObject item : row.getDynamicObjectCollection("activityins.handlers")) {
            Map<String, String> handler = new HashMap<>();
            handler.put("id", item.getString("fbasedataid.id"));
            handler.put("name", item.getString("fbasedataid.name"));
            handlers.add(handler);
            // Handlers without a non-empty picture url get no entry in pictures but are still
            // listed.
            String picture = HRImageUrlUtil.getImageFullUrl(item.getString("fbasedataid.picturefield"));
            if (picture != null && !picture.isEmpty()) {
                pictures.put(handler.get("id"), picture);
            }
        }
        bean.setHandler(handlers);
        return bean;
    }

    private static List<Long> handlerIds(DynamicObjectCollection handlers) {
        // Handler user ids in collection order, read from fbasedataid.id of each row.
        return handlers.stream().map(item -> item.getLong("fbasedataid.id")).collect(Collectors.toList());
    }

    private static long currentUser() {
        // User id of the current request context.
        return RequestContext.get().getCurrUserId();
    }

    @Override
    public void remind(ActivityTypeEnum type, DynamicObject row) {
        // One message to the task's current handlers (users of activityins.handlers), naming the
        // activity; the caller marks the row reminded.
        List<Long> receivers = new ArrayList<>();
        for (DynamicObject handler : row.getDynamicObjectCollection("activityins.handlers")) {
            receivers.add(handler.getLong("fbasedataid.id"));
        }
        MessageInfo message = new MessageInfo();
        message.setUserIds(receivers);
        message.setTitle(ResManager.loadKDString("离职活动催办", "ActivityHandleServiceImpl_50", PROJECT));
        message.setContent(ResManager.loadKDString("您有一项离职活动“{0}”待处理，请尽快处理。", "ActivityHandleServiceImpl_51", PROJECT,
                row.getString("activity.name")));
        MessageServiceHelper.sendMessage(message);
    }
}
