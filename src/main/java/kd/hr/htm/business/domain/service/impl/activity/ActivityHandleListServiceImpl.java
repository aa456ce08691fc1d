/*
 * Checks and export rows of the activity task lists when several tasks are selected.
 */
package kd.hr.htm.business.domain.service.impl.activity;

import java.util.List;
import java.util.Map;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

import kd.hr.htm.business.domain.service.activity.IActivityHandleListService;

/**
 * 离职活动列表服务实现
 */
public class ActivityHandleListServiceImpl implements IActivityHandleListService {

    public static final ActivityHandleListServiceImpl INSTANCE = new ActivityHandleListServiceImpl();

    @Override
    public boolean isReject(String operate) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Tuple<String, Map<Integer, String>> multValidate(DynamicObject[] rows, String operate, String statusField) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<Map<String, Object>> initExportData(DynamicObject[] rows, Map<Integer, String> errorlog, String statusField) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<HRExportHeadObject> initCommitConfirmExcelHead(String operate, String statusField, String statusName) {
        throw new UnsupportedOperationException("TODO");
    }
}
