/*
 * Runs a list operation on the selected bills in two passes: first validate-only, with a confirm
 * page for the bills that pass and fail; then, once the page is confirmed, the real operation on
 * the bills that passed, and a refresh of the list afterwards.
 */
package kd.hr.htm.business.application.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

/**
 * 批量操作基础服务
 */
public class BatchOpBaseFormService {

    public void callValidatorBeforeDoOperation(BeforeDoOperationEventArgs args, String operateKey, AbstractFormPlugin plugin) {
        throw new UnsupportedOperationException("TODO");
    }

    public void doOperationClosedCallBack(Object returnData, String actionId, AbstractFormPlugin plugin) {
        throw new UnsupportedOperationException("TODO");
    }

    public void refreshAfterDoOperation(AfterDoOperationEventArgs args, AbstractFormPlugin plugin) {
        throw new UnsupportedOperationException("TODO");
    }

    protected boolean handleValidateResultForSomeFail(OperationResult result, FormOperate operate, int allRowsSize, int failSize,
            AbstractFormPlugin plugin) {
        throw new UnsupportedOperationException("TODO");
    }

    protected boolean handleValidateResultForAllSuccess(OperationResult result, FormOperate operate, AbstractFormPlugin plugin) {
        throw new UnsupportedOperationException("TODO");
    }

    protected boolean handleValidateResultForAllFail(OperationResult result, FormOperate operate, AbstractFormPlugin plugin) {
        throw new UnsupportedOperationException("TODO");
    }

    protected List<HRExportHeadObject> createExcelHeadData(FormOperate operate) {
        throw new UnsupportedOperationException("TODO");
    }

    protected List<Map<String, Object>> createExcelExportData(OperationResult result, FormOperate operate, AbstractFormPlugin plugin) {
        throw new UnsupportedOperationException("TODO");
    }
}
