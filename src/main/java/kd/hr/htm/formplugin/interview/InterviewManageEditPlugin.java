/*
 * Detail plugin that always opens the interview read-only.
 */
package kd.hr.htm.formplugin.interview;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 离职访谈管理详情插件，以查看状态打开
 * @ClassName: kd.hr.htm.formplugin.interview.InterviewManageEditPlugin
 */
public final class InterviewManageEditPlugin extends HRDataBaseEdit {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Forcing VIEW before binding applies regardless of the status the caller requested.
        getView().setStatus(OperationStatus.VIEW);
    }
}
