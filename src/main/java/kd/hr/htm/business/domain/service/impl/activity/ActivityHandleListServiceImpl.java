/*
 * Checks and export rows of the activity task lists when several tasks are selected.
 */
package kd.hr.htm.business.domain.service.impl.activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.htm.business.application.service.IHtmToHrcsAppService;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.sdk.hr.htm.common.enums.ActivityOperateEnum;
import kd.sdk.hr.htm.common.enums.MultSelectValidateResultEnum;

import kd.hr.htm.business.domain.service.activity.IActivityHandleListService;

/**
 * 离职活动列表服务实现
 */
public class ActivityHandleListServiceImpl implements IActivityHandleListService {

    /**
     * Shared stateless instance; every call works only on its arguments.
     */
    public static final ActivityHandleListServiceImpl INSTANCE = new ActivityHandleListServiceImpl();

    /**
     * Resource project under which the ResManager texts of this class are looked up.
     */
    private static final String PROJECT = "hr-htm-business";

    @Override
    public boolean isReject(String operate) {
        // Constant-first equals, so a null operate gives false instead of throwing.
        return ActivityOperateEnum.REJECT.getOperate().equals(operate);
    }

    /**
     * A task may be rejected or transferred while it is open (to assign or in processing); each
     * other row gets a message naming its status, keyed by its index.
     */
    @Override
    public Tuple<String, Map<Integer, String>> multValidate(DynamicObject[] rows, String operate, String statusField) {
        // Insertion order keeps the messages in row order, so index keys line up with the exported
        // rows.
        Map<Integer, String> errors = new LinkedHashMap<>();
        for (int i = 0; i < rows.length; i++) {
            String status = rows[i].getString(statusField);
            // Only to-assign and in-processing statuses pass; a null or unknown status fails and
            // gets a message.
            if (!IHtmToHrcsAppService.getInstance().canSubmitStatus(status)) {
                // The operate code must be present in OPERATE_CACHE, since its display name is
                // read without a null check; the status is shown by its display text.
                errors.put(i, ResManager.loadKDString("“{0}”状态的任务不允许{1}。", "ActivityHandleListServiceImpl_0", PROJECT,
                        statusText(status), ActivityOperateEnum.OPERATE_CACHE.get(operate).getValue()));
            }
        }
        // Worked cases: no failures (empty input included) gives SUCCESS; three completed rows
        // give three equal messages, so ALLSAMEFAIL; one completed and one rejected row give two
        // different messages, so PARTFAIL; two of three failing also gives PARTFAIL.
        MultSelectValidateResultEnum result = errors.isEmpty() ? MultSelectValidateResultEnum.SUCCESS
                : errors.size() == rows.length && new HashSet<>(errors.values()).size() == 1
                ? MultSelectValidateResultEnum.ALLSAMEFAIL : MultSelectValidateResultEnum.PARTFAIL;
        // The tuple carries the enum's result code, not the enum itself.
        return Tuple.create(result.getResult(), errors);
    }

    @Override
    public List<Map<String, Object>> initExportData(DynamicObject[] rows, Map<Integer, String> errorlog, String statusField) {
        // Item i comes from row i, so errorlog.get(i) picks the message multValidate stored for
        // that row.
        List<Map<String, Object>> data = new ArrayList<>(rows.length);
        for (int i = 0; i < rows.length; i++) {
            DynamicObject row = rows[i];
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.getLong("id"));
            // Stored under "name" because the first column head uses that key.
            item.put("name", row.getString("quitapply.bb_em_tid.name"));
            item.put("quitapply.bb_em_tid.empnumber", row.getString("quitapply.bb_em_tid.empnumber"));
            item.put("quitapply.contractenddate", row.getDate("quitapply.contractenddate"));
            item.put("activity.name", row.getString("activity.name"));
            // Handler names come joined with "、" from the instance's handlers.
            item.put("activityins.handlers", ActivityHandleServiceImpl.INSTANCE.getHandlerNames(row));
            // The displayed status is always read from activityins.taskstatus; statusField only
            // names the key, so it matches the status column head.
            item.put(statusField, statusText(row.getString("activityins.taskstatus")));
            String error = errorlog.get(i);
            // The yes or no answer depends only on whether errorlog has an entry for this index.
            item.put("islegal", error == null ? ResManager.loadKDString("是", "ActivityHandleListServiceImpl_1", PROJECT)
                    : ResManager.loadKDString("否", "ActivityHandleListServiceImpl_2", PROJECT));
            // The reason cell is filled only for rows that failed; passing rows leave it absent.
            if (error != null) {
                item.put("reason", error);
            }
            data.add(item);
        }
        return data;
    }

    @Override
    public List<HRExportHeadObject> initCommitConfirmExcelHead(String operate, String statusField, String statusName) {
        // The operate code must be present in OPERATE_CACHE; its display name fills the last two
        // captions.
        String operateName = ActivityOperateEnum.OPERATE_CACHE.get(operate).getValue();
        List<HRExportHeadObject> heads = new ArrayList<>();
        heads.add(new HRExportHeadObject("name", ResManager.loadKDString("姓名", "ActivityHandleListServiceImpl_3", PROJECT)));
        heads.add(new HRExportHeadObject("quitapply.bb_em_tid.empnumber", ResManager.loadKDString("员工编号", "ActivityHandleListServiceImpl_4", PROJECT)));
        heads.add(new HRExportHeadObject("quitapply.contractenddate", ResManager.loadKDString("离职日期", "ActivityHandleListServiceImpl_5", PROJECT)));
        heads.add(new HRExportHeadObject("activity.name", ResManager.loadKDString("活动名称", "ActivityHandleListServiceImpl_6", PROJECT)));
        heads.add(new HRExportHeadObject("activityins.handlers", ResManager.loadKDString("处理人", "ActivityHandleListServiceImpl_7", PROJECT)));
        // The caller's field and caption are used, so this column matches the key initExportData
        // writes.
        heads.add(new HRExportHeadObject(statusField, statusName));
        heads.add(new HRExportHeadObject("islegal", ResManager.loadKDString("是否可{0}", "ActivityHandleListServiceImpl_8", PROJECT, operateName)));
        heads.add(new HRExportHeadObject("reason", ResManager.loadKDString("无法{0}原因", "ActivityHandleListServiceImpl_9", PROJECT, operateName)));
        return heads;
    }

    /**
     * Maps a status code to its display text.
     */
    private static String statusText(String status) {
        ActivityStatusStyleEnum style = ActivityStatusStyleEnum.STATUS_CACHE.get(status);
        // Falls back to the raw code when STATUS_CACHE has no style for it.
        return style == null ? status : style.getValue();
    }
}
