/*
 * Runs the quit-handling bill list: it fills two summary status columns, hides bills whose
 * billstatus is "A", and guards and follows up the list's operations. For each page,
 * beforePackageData loads the coop and interview summary statuses for that page's ids into two
 * maps, and packageData then reads them row by row, so the maps are only as current as the last
 * page load. beforeDoOperation blocks multi-row certify and rollback_donothing and checks a cert
 * count; afterDoOperation acts on the operate key only after a successful result. The rollback
 * path runs a validate-only rollback, then opens a modal confirm form whose close comes back
 * through closedCallBack as "confirmremove". Terminate is handed to one shared
 * QuitTerminatinFormService at the before, close-callback and after stages.
 */
package kd.hr.htm.formplugin.handle;

import com.google.common.collect.ImmutableMap;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.handle.IQuitHandleService;
import kd.hr.htm.formplugin.apply.QuitTerminatinFormService;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * 说明：【离职办理】单据列表插件
 * <p>
 * 功能点：
 * <li>1、完成各按钮的前置或后置操作；</li>
 * <p>
 * 注意：不同的按钮可能操作不同，视具体的功能点来开发
 */
public final class QuitHandleListPlugin extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(QuitHandleListPlugin.class);
    private static final String OP_DONOTHING_CONFIRMQUIT = "donothing_confirmquit";// 确认离职
    /**
     * One static instance is shared by every list plugin instance, so it must not keep per-view
     * state between calls.
     */
    private static final QuitTerminatinFormService quitTerminatinBatchService = new QuitTerminatinFormService();
    private static final String OP_TERMINATE = "terminate";// 终止流程
    private static final String OPT_CERTIFY = "certify";// 开证明
    /**
     * The key the list button fires; the whole-bill "rollback" below is what rollbackValidate runs
     * in validate-only mode.
     */
    private static final String ROLLBACK_DONOTHING = "rollback_donothing";//校验
    private static final String ROLLBACK = "rollback";//整单校验
    /**
     * Keyed by bill id and replaced as a whole on each page load; a row whose id is absent from
     * the map is formatted with null.
     */
    private Map<Long, String> applyIdCoopSumStatusMap = new ConcurrentHashMap<>(16);
    private Map<Long, String> applyIdInterviewSumStatusMap = new ConcurrentHashMap<>(16);

    public void beforePackageData(BeforePackageDataEvent dataEvent) {
        DynamicObjectCollection pageData = dataEvent.getPageData();
        // Only the rows of the page being packaged are collected, so the status lookups cover the
        // visible page and not the whole list.
        List<Long> ids = pageData.stream().map(row -> row.getLong("id")).collect(Collectors.toList());
        applyIdCoopSumStatusMap = IQuitHandleService.getInstance().getCoopSumStatusById(ids);
        applyIdInterviewSumStatusMap = IQuitHandleService.getInstance().getInterviewSumStatusById(ids);
    }

    @Override
    public void packageData(PackageDataEvent evt) {
        super.packageData(evt);
        DynamicObject rowData = evt.getRowData();
        AbstractColumnDesc source = (AbstractColumnDesc) evt.getSource();
        String fieldKey = source.getFieldKey();
        // Only these two column keys are overridden; every other column keeps the formatting done
        // by super.packageData.
        if (HRStringUtils.equals(fieldKey, "coopsumstatus")) {
            String sumStatus = applyIdCoopSumStatusMap.get(rowData.getLong("id"));
            evt.setFormatValue(sumStatus);
        }
        if (HRStringUtils.equals(fieldKey, "interviewsumstatus")) {
            String sumStatus = applyIdInterviewSumStatusMap.get(rowData.getLong("id"));
            evt.setFormatValue(sumStatus);
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        LOGGER.info("QuitHandleListPlugin===setFilter====start");
        super.setFilter(setFilterEvent);
        // Added on top of the filters set by super, so bills with billstatus "A" never appear in
        // this list whatever the user filters.
        QFilter qFilter = new QFilter("billstatus", "!=", "A");
        setFilterEvent.addCustomQFilter(qFilter);
        LOGGER.info("QuitHandleListPlugin===setFilter====end");
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        LOGGER.info("QuitHandleListPlugin===beforeDoOperation====start");
        super.beforeDoOperation(args);
        final FormOperate operate = (FormOperate) args.getSource();
        ListSelectedRowCollection selectedRows = getSelectedRows();
        // Certify is limited to one row because afterDoOperation later builds the certificate from
        // the single focus row.
        if (OPT_CERTIFY.equals(operate.getOperateKey()) && selectedRows.size() > 1) {
            String msg = ResManager.loadKDString("每次只能处理一条数据。",
                    "QuitHandleListPlugin_8", "hr-htm-formplugin", new Object[0]);
            getView().showErrorNotification(msg);
            args.setCancel(true);
            return;
        }

        // 【操作】触发ROLLBACK_DONOTHING的“唯一性控制”
        if (ROLLBACK_DONOTHING.equals(operate.getOperateKey())) {
            // 为防止误操作，不支持批量操作“撤回”。
            if (selectedRows.size() > 1) {
                getView().showErrorNotification(ResManager.loadKDString("为防止误操作，不支持批量操作“撤回”。", "QuitHandleListPlugin_1",
                        "hr-htm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            // The cert count is checked against the number of selected rows; only a FORBIDDEN info
            // type shows its prompt form and cancels, and any other type lets the rollback go on.
            Map<String, String> verifyCertCountResult = HRCertCommonHelper.verifyCertCount("1WTT6K3V3TD/", "htm_quithandle", selectedRows.size());
            String verifyCertInfoType = verifyCertCountResult.get("infoType");
            if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(verifyCertInfoType)) {
                getView().showForm(HRCertCommonHelper.getFormShowParameter(verifyCertInfoType, null, null));
                args.setCancel(true);
                return;
            }
        }

        String operateKey = operate.getOperateKey();

        // The service receives the event args so its validation can cancel the operation; the
        // early return means the end log line is not written for terminate.
        if (OP_TERMINATE.equals(operateKey)) {
            // 流程终止前端参数校验
            quitTerminatinBatchService.callValidatorBeforeDoOperation(args, operateKey, this);
            return;
        }
        LOGGER.info("QuitHandleListPlugin===beforeDoOperation====end");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        // 流程终止弹窗返回的时候需要有额外一层校验
        if (returnData != null && OP_TERMINATE.equals(actionId)) {
            quitTerminatinBatchService.doOperationClosedCallBack(returnData, actionId, this);
        }
        // 撤回二次确认页面返回时调用
        if ("confirmremove".equals(actionId) && "rmconfirm".equals(String.valueOf(closedCallBackEvent.getReturnData()))) {
            getView().showSuccessNotification(ResManager.loadKDString("移除成功。", "QuitHandleListPlugin_6", "hr-htm-formplugin", new Object[0]));
            getView().invokeOperation("refresh");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        LOGGER.info("QuitHandleListPlugin===afterDoOperation====start");
        super.afterDoOperation(afterDoOperationEventArgs);
        // A null or failed result skips every follow-up below, so no refresh or popup follows a
        // failed operation.
        if (afterDoOperationEventArgs.getOperationResult() == null || !afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        switch (operateKey) {
            case OPT_CERTIFY:
                // Safe to take the focus row because beforeDoOperation cancels certify when more
                // than one row is selected.
                Long pkid = (Long) getFocusRowPkId();
                // These fields are loaded in one query and handed to
                // QuitApplyServicehelper.quitApplyCertify to build the certificate.
                String properties = "id,billno,bb_em_tid,cmphis,bb_po_adminorg,gender,bb_a_tid,bb_po_workplace,contractenddate,bemail,quitstatus," +
                        "ba_e_laborrelstatus,bb_e_laborrelstatus,ba_e_laborreltype,bb_e_entrydate,bb_e_startdate," +
                        "bb_po_tid";
                DynamicObject quitApply = QuitApplyHelper.getInstance().queryOne(properties, pkid);
                if (null != quitApply) {
                    QuitApplyServicehelper.quitApplyCertify(this.getView(), quitApply);
                } else {
                    this.getView().showErrorNotification("离职单据信息异常");
                }
                break;
            // The button operation only succeeds first, and the real rollback check runs
            // afterwards in rollbackValidate.
            case ROLLBACK_DONOTHING:
                // 撤回前先做校验
                rollbackValidate();
                break;
            case "donothing_retry":
                // 重新处理
                getView().invokeOperation("refresh");
                break;
            case "confirmquit":
                getView().invokeOperation("refresh");
                break;
            case OP_TERMINATE:
                quitTerminatinBatchService.refreshAfterDoOperation(afterDoOperationEventArgs, this);
                break;
            default:
                break;

        }
        LOGGER.info("QuitHandleListPlugin===afterDoOperation====end");
    }

    /**
     * Runs the "rollback" operation locally on the selected keys with ignorewarn and onlyvalidate
     * set to true; a success opens the confirm page, a failure shows the collected validation
     * messages in one error notification.
     */
    private void rollbackValidate(){
        IListView listview = (IListView)this.getView();
        ListSelectedRowCollection selectedRows = listview.getSelectedRows();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));
        operateOption.setVariableValue("onlyvalidate", String.valueOf(true));
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperationResult operationResult = operationService.localInvokeOperation(ROLLBACK,"htm_quithandle",
                selectedRows.getPrimaryKeyValues(), operateOption);
        LOGGER.info("invoke rollback validate result:{}",operationResult);
        if(operationResult.isSuccess()){
            showRevokeQuitPage();
        }
        else{
            StringBuilder errorMsg = new StringBuilder();
            ValidateResultCollection validateResults = operationResult.getValidateResult();
            // With no validate result there are no messages to show, so a generic failure text is
            // used instead.
            if(validateResults == null){
                errorMsg.append(ResManager.loadKDString("“撤回”操作校验不通过。",
                        "QuitHandleListPlugin_12", "hr-htm-formplugin", new Object[0]));
            }
            else{
                List<ValidateResult> validateErrors = validateResults.getValidateErrors();
                // Every error info of every failed validation is appended back to back with no
                // separator, e.g. two messages "A." and "B." show as "A.B.".
                validateErrors.forEach(validateError -> validateError.getAllErrorInfo().forEach(errorInfo -> errorMsg.append(errorInfo.getMessage())));
            }
            getView().showErrorNotification(errorMsg.toString());
        }
    }
    /**
     * 人员姓名超链接查看详情
     *
     * @param args
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        LOGGER.info("QuitHandleListPlugin===billListHyperLinkClick====start");
        if ("bb_em_tid_name".equals(args.getFieldName())) {
            args.setCancel(true);
            Long pkid = (Long) getFocusRowPkId();
            DynamicObject quitApply = QuitApplyHelper.getInstance().queryOne("bb_em_tid.name", pkid);
            QuitPageUtils.showPage(getView(), "htm_quithandle", getFocusRowPkId(), String.format(ResManager.loadKDString("离职办理单-%s", "QuitHandleListPlugin_3", "hr-htm-formplugin", new Object[0]), quitApply.getString("bb_em_tid.name")), new HashMap<>());
        }
        LOGGER.info("QuitHandleListPlugin===billListHyperLinkClick====end");
    }

    /**
     * 显示确认是否撤回离职的页面
     */
    private void showRevokeQuitPage() {
        // The selected rows are read again here; since rollback_donothing refuses more than one
        // row, this holds at most one key.
        Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("htm_revokequitapply");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The keys go to the confirm form as the "pkIds" custom parameter.
        showParameter.setCustomParams(ImmutableMap.of("pkIds", primaryKeyValues));
        // The "confirmremove" action id routes the form's close to the branch in closedCallBack
        // that checks for "rmconfirm".
        showParameter.setCloseCallBack(new CloseCallBack(this, "confirmremove"));
        getView().showForm(showParameter);
    }
}
