/*
 * Column heads and rows of the submit and unsubmit summary pages of the quit application list:
 * one row per bill with its employee, organisation, statuses and type, whether the operation may
 * go on for it (no message, or warnings only) and its messages.
 */
package kd.hr.htm.business.domain.service.impl.apply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.business.domain.service.apply.IQuitApplyListService;
import kd.hr.htm.common.utils.EnumValueUtils;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 离职申请列表服务实现
 */
public class QuitApplyListServiceImpl implements IQuitApplyListService {

    /**
     * Shared instance returned by IQuitApplyListService.getInstance; the class has no instance
     * fields.
     */
    public static final QuitApplyListServiceImpl INSTANCE = new QuitApplyListServiceImpl();

    /**
     * Resource project for every ResManager.loadKDString key here.
     */
    private static final String PROJECT = "hr-htm-business";

    @Override
    public List<HRExportHeadObject> initCommitConfirmExcelHead() {
        // The submit page shows the quit date column and headlines the flag column as whether the
        // bill can be submitted.
        return heads(true, ResManager.loadKDString("是否可提交", "QuitApplyListServiceImpl_0", PROJECT));
    }

    @Override
    public List<HRExportHeadObject> initUncommitConfirmExcelHead() {
        // The unsubmit page omits the quit date column and headlines the flag column as whether
        // the bill can be withdrawn.
        return heads(false, ResManager.loadKDString("是否可撤销", "QuitApplyListServiceImpl_1", PROJECT));
    }

    @Override
    public List<Map<String, Object>> initCommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog) {
        // Rows carry contractenddate to match the submit heads.
        return rows(bills, errorLog, true);
    }

    @Override
    public List<Map<String, Object>> initUncommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog) {
        return rows(bills, errorLog, false);
    }

    /**
     * Head keys are the keys of the row maps built in rows, in display order: nine columns with
     * the quit date, eight without, so both methods must change together.
     */
    private static List<HRExportHeadObject> heads(boolean withQuitDate, String legalCaption) {
        List<HRExportHeadObject> heads = new ArrayList<>(9);
        heads.add(new HRExportHeadObject("empnumber", ResManager.loadKDString("工号", "QuitApplyListServiceImpl_2", PROJECT)));
        heads.add(new HRExportHeadObject("name", ResManager.loadKDString("姓名", "QuitApplyListServiceImpl_3", PROJECT)));
        heads.add(new HRExportHeadObject("org", ResManager.loadKDString("人事管理组织", "QuitApplyListServiceImpl_4", PROJECT)));
        heads.add(new HRExportHeadObject("applytype", ResManager.loadKDString("申请类型", "QuitApplyListServiceImpl_5", PROJECT)));
        heads.add(new HRExportHeadObject("billstatus", ResManager.loadKDString("单据状态", "QuitApplyListServiceImpl_6", PROJECT)));
        heads.add(new HRExportHeadObject("quitstatus", ResManager.loadKDString("离职状态", "QuitApplyListServiceImpl_7", PROJECT)));
        if (withQuitDate) {
            heads.add(new HRExportHeadObject("contractenddate",
                    ResManager.loadKDString("离职日期", "QuitApplyListServiceImpl_8", PROJECT)));
        }
        heads.add(new HRExportHeadObject("islegal", legalCaption));
        heads.add(new HRExportHeadObject("reason", ResManager.loadKDString("提示信息", "QuitApplyListServiceImpl_9", PROJECT)));
        return heads;
    }

    private static List<Map<String, Object>> rows(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog,
            boolean withQuitDate) {
        List<Map<String, Object>> rows = new ArrayList<>(bills.length);
        // index is both the bill's position in bills and the key looked up in errorLog, so the log
        // must be keyed by the same positions.
        for (int index = 0; index < bills.length; index++) {
            DynamicObject bill = bills[index];
            Map<String, Object> row = new HashMap<>(16);
            row.put("empnumber", bill.getString("bb_em_tid.empnumber"));
            row.put("name", bill.getString("bb_em_tid.name"));
            row.put("org", bill.getString("org.name"));
            row.put("applytype", QuitApplyTypeEnum.getDescription(bill.getString("applytype")));
            row.put("billstatus", EnumValueUtils.getBillStatusValue(bill.getString("billstatus")));
            // Quit status codes missing from STATUS_CACHE show as an empty text.
            QuitStatusEnum quitStatus = QuitStatusEnum.STATUS_CACHE.get(bill.getString("quitstatus"));
            row.put("quitstatus", quitStatus == null ? "" : quitStatus.getValue());
            if (withQuitDate) {
                row.put("contractenddate", HRDateTimeUtils.format(bill.getDate("contractenddate"), "yyyy-MM-dd"));
            }
            Tuple<Boolean, String> log = errorLog.get(index);
            // A bill with no log entry counts as allowed; otherwise the log's flag decides, e.g.
            // (false, message) gives "否" and (true, warning) gives "是", each with its message as
            // reason.
            boolean legal = log == null || log.item1;
            row.put("islegal", legal ? ResManager.loadKDString("是", "QuitApplyListServiceImpl_10", PROJECT)
                    : ResManager.loadKDString("否", "QuitApplyListServiceImpl_11", PROJECT));
            // reason is "" without a log, otherwise the log's message as it stands.
            row.put("reason", log == null ? "" : log.item2);
            rows.add(row);
        }
        return rows;
    }
}
