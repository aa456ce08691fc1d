/*
 * Column heads and rows of the submit and unsubmit summary pages of the quit application list.
 */
package kd.hr.htm.business.domain.service.apply;

import java.util.List;
import java.util.Map;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

import kd.hr.htm.business.domain.service.impl.apply.QuitApplyListServiceImpl;

/**
 * 离职申请列表服务
 */
public interface IQuitApplyListService {

    /**
     * Every call returns the same shared QuitApplyListServiceImpl instance.
     */
    static IQuitApplyListService getInstance() {
        return QuitApplyListServiceImpl.INSTANCE;
    }

    List<HRExportHeadObject> initCommitConfirmExcelHead();

    List<HRExportHeadObject> initUncommitConfirmExcelHead();

    /**
     * Row i is built from bills[i] and the errorLog entry keyed by i; a bill with no entry counts
     * as allowed, with an empty message.
     */
    List<Map<String, Object>> initCommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog);

    /**
     * Same rows as the submit page but without the quit date column, matching the unsubmit heads.
     */
    List<Map<String, Object>> initUncommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog);
}
