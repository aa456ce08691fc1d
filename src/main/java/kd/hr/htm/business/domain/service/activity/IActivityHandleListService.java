/*
 * Checks and export rows of the activity task lists when several tasks are selected.
 */
package kd.hr.htm.business.domain.service.activity;

import java.util.List;
import java.util.Map;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

import kd.hr.htm.business.domain.service.impl.activity.ActivityHandleListServiceImpl;

/**
 * 离职活动列表服务
 */
public interface IActivityHandleListService {

    /**
     * Hands out the one shared ActivityHandleListServiceImpl instance.
     */
    static IActivityHandleListService getInstance() {
        return ActivityHandleListServiceImpl.INSTANCE;
    }

    /**
     * True only for the reject operation code of ActivityOperateEnum; any other code, null
     * included, gives false.
     */
    boolean isReject(String operate);

    /**
     * Returns a MultSelectValidateResultEnum result code, plus messages keyed by row index for the
     * rows that may not take the operation.
     */
    Tuple<String, Map<Integer, String>> multValidate(DynamicObject[] rows, String operate, String statusField);

    /**
     * Expects errorlog keyed by row index, as multValidate builds it.
     */
    List<Map<String, Object>> initExportData(DynamicObject[] rows, Map<Integer, String> errorlog, String statusField);

    /**
     * Heads carry the operation's display name in the last two captions.
     */
    List<HRExportHeadObject> initCommitConfirmExcelHead(String operate, String statusField, String statusName);
}
