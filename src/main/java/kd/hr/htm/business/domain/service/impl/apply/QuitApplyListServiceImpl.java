/*
 * Column heads and rows of the submit and unsubmit summary pages of the quit application list.
 */
package kd.hr.htm.business.domain.service.impl.apply;

import java.util.List;
import java.util.Map;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

import kd.hr.htm.business.domain.service.apply.IQuitApplyListService;

/**
 * 离职申请列表服务实现
 */
public class QuitApplyListServiceImpl implements IQuitApplyListService {

    public static final QuitApplyListServiceImpl INSTANCE = new QuitApplyListServiceImpl();

    @Override
    public List<HRExportHeadObject> initCommitConfirmExcelHead() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<HRExportHeadObject> inituncommitConfirmExcelHead() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<Map<String, Object>> initCommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<Map<String, Object>> initUncommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog) {
        throw new UnsupportedOperationException("TODO");
    }
}
