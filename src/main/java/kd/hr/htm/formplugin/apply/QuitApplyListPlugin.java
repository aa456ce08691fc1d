/*
 * Drives the list of quit applications stored as htm_quitapply: it narrows which rows are shown,
 * sets filter defaults from parameters passed by the opening page, opens a bill when its employee
 * name link is clicked, and runs batch submit, unsubmit and terminate. Submit and unsubmit cancel
 * the platform operation, run the htm_quitapply operation in validation-only mode, and fold its
 * messages per bill in handleMultValidateResult. From that result they either run the real
 * operation through handleInvoke, ask the user to confirm, or open a summary page for multi-row
 * selections. A confirmed dialog returns through confirmCallBack under a CALLBACK_ id, which makes
 * the real call. Terminate is delegated at each stage to a shared QuitTerminatinFormService.
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyListService;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import kd.hr.htm.business.domain.util.ValidateResultUtil;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;

/** 代离职申请列表页面插件
 */
public final class QuitApplyListPlugin extends HRDataBaseList {

    // 自定义按钮
    private static final String OP_DONOTHING_APPLY = "donothing_apply";
    /**
     * Operation keys compared in beforeDoOperation and afterDoOperation; the submit key is spelled
     * "donoting_submitlist" and must match the configured button key exactly.
     */
    private static final String OP_DONOTHING_QUICK = "donothing_quick";
    private static final String OP_DONOTING_SUBMITLIST = "donoting_submitlist";
    /**
     * Callback id that links the single-row submit confirmation to its handling branch in
     * confirmCallBack.
     */
    private static final String CALLBACK_SUBMIT = "callback_submit";
    private static final String OP_DONOTHING_UNSUBMITLIST = "donothing_unsubmitlist";
    /**
     * One static instance shared by every list page; each call passes this plugin, so the service
     * gets the current view from its arguments rather than from its own state.
     */
    private static final QuitTerminatinFormService quitTerminatinBatchService = new QuitTerminatinFormService();

    /** 终止*/
    private static final String OP_TERMINATE = "terminate";

    /**
     * Form ids of the modal summary pages opened when a multi-row submit or unsubmit fails
     * validation.
     */
    private static final String PAGE_HTM_MULCOMMITCONFIRM = "htm_mulcommitconfirm";
    private static final String PAGE_HTM_MULUNCOMMITCONFIRM = "htm_muluncommitconfirm";
    /**
     * Callback id for the unsubmit confirmation; confirmCallBack runs the unsubmit only when this
     * id comes back with a Yes result.
     */
    private static final String CALLBACK_UNSUBMIT = "callback_unsubmit";


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // The base class runs first, so its own checks act before the custom keys below are looked
        // at.
        super.beforeDoOperation(args);

        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // 提交校验
        if (OP_DONOTING_SUBMITLIST.equals(operateKey)) {
            // Cancelling stops the platform from running the button's own operation;
            // commitQuitApply then does validation and the real submit itself.
            args.setCancel(true);
            commitQuitApply(operate);
        }
        // 撤销
        if (OP_DONOTHING_UNSUBMITLIST.equals(operateKey)) {
            args.setCancel(true);
            unsubmitQuitApplyBeforeConfirm(operate);
        }
        if (OP_TERMINATE.equals(operateKey)) {
            // Terminate is not cancelled here; the service gets the event arguments and decides
            // whether to let it continue.
            quitTerminatinBatchService.callValidatorBeforeDoOperation(args, operateKey, this);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        //清除关闭弹窗时的组织缓存值
        getView().getPageCache().remove("org_cache");
        // Terminate results are passed on only when the closed page returned data, so a child page
        // closed without a choice changes nothing.
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        //弹窗选择页面操作
        if (returnData != null && OP_TERMINATE.equals(actionId)) {
            quitTerminatinBatchService.doOperationClosedCallBack(returnData, actionId, this);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        //传入了离职状态参数时，按传入参数设置默认过滤条件
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Defaults are rewritten only when the opener passed quitstatus; the organization ids in
        // bb_a_tid.adminorg and org are used only in that case.
        if (customParams.get("quitstatus") != null) {
            String quitstatus = (String)customParams.get("quitstatus");
            String affiliateAdminorgStr = (String)customParams.get("bb_a_tid.adminorg");
            String orgStr=(String)customParams.get("org");
            List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
            for (Iterator<FilterColumn> iterator = commonFilterColumns.iterator(); iterator.hasNext();) {
                FilterColumn filterColumn = iterator.next();
                String fieldName = filterColumn.getFieldName();
                if ("quitstatus".equals(fieldName)) {
                    filterColumn.setDefaultValue(quitstatus);
                }
                if ("empmanageadminorg.name".equals(fieldName)){
                    // The admin-org and org columns are multi-select base data filters, so the ids
                    // string is turned into selected combo items instead of a single default
                    // value.
                    setMulBaseDataDefaultFilter(filterColumn, "haos_adminorghrf7", affiliateAdminorgStr);
                }
                if ("org.name".equals(fieldName)){
                    setMulBaseDataDefaultFilter(filterColumn, "bos_org", orgStr);
                }
                if("billstatus".equals(fieldName)){
                    // 单据状态默认值置空
                    filterColumn.setDefaultValue(null);
                }
            }
        }
        // Runs after the loop above, so for a workbench opening (source "1") its quitstatus and
        // billstatus defaults replace those set here.
        addWorkCalendarSourceFilter(args);
    }
    /**
     *功能描述:列表页同步初始化过滤
     * @param setFilterEvent
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        //代离职申请列表排除掉暂存的员工离职申请单
        QFilter empFilter = new QFilter("applytype","!=",QuitApplyTypeEnum.EMP.getName());
        // Together the two conditions keep a row unless it is both an EMP-type application and in
        // status A; for example an EMP bill in status B and a non-EMP bill in status A are both
        // still listed.
        empFilter.or(new QFilter("billstatus","!=","A"));
        setFilterEvent.getQFilters().add(empFilter);

        //只选中一个主组织时缓存该组织过滤值
        IPageCache pageCache = this.getView().getPageCache();
        // Reset on every filter pass so a value from an earlier search never outlives a change of
        // organizations.
        pageCache.put("org_cache",null);
        if(setFilterEvent.getMainOrgQFilter() != null){
            Object value = setFilterEvent.getMainOrgQFilter().getValue();
            // Cached only for a list of exactly one organization; with two or more selected, or a
            // filter value that is not a list, the key stays null.
            if(value instanceof List && ((List<?>)value).size() == 1){
                pageCache.put("org_cache",value.toString());
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Follow-up actions happen only after a successful operation; a failed apply or terminate
        // opens no page and triggers no refresh.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            switch (args.getOperateKey()) {
                case OP_DONOTHING_APPLY:
                    // The apply button runs an operation that does nothing itself; on its success
                    // this opens a blank htm_quitapply form titled for a new application.
                    QuitPageUtils.showNewAddPage(this.getView(), "htm_quitapply",
                            ResManager.loadKDString("新增代离职申请","QuitApplyListPlugin_1","hr-htm-formplugin",new Object[0]));
                    break;
                case OP_TERMINATE:
                    quitTerminatinBatchService.refreshAfterDoOperation(args, this);
                break;
                default:
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // 用户确认后进行撤销
        if(CALLBACK_UNSUBMIT.equals(messageBoxClosedEvent.getCallBackId()) && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            // The keys are read from the list's current selection when the dialog closes and are
            // passed to the unsubmit call unchanged.
            Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
            handleInvoke(primaryKeyValues, ResManager.loadKDString("撤销", "QuitApplyListPlugin_6",
                    "hr-htm-formplugin", new Object[0]), "unsubmit");
        }
        // 校验有提示的需要用户确认后继续进行提交
        else if (CALLBACK_SUBMIT.equals(messageBoxClosedEvent.getCallBackId())){
            Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
            // Any result other than Yes ends the flow silently; nothing is submitted and no
            // message is shown.
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                // 调用服务进行提交
                handleInvoke(primaryKeyValues, ResManager.loadKDString("提交", "QuitApplyListPlugin_4",
                        "hr-htm-formplugin", new Object[0]), "submit");
            }
        }
    }

    /**
     * 行点击事件
     * @param args
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args){
        // 单据数据行点击
        if ("bb_em_tid_name".equals(args.getFieldName())) {
            // 阻断原来点击事件
            args.setCancel(true);
            // 打开一个新页面
            showQuitApplyPage();
        }
    }
    /**
     * 方法描述：触发调用服务方法的操作
     *
     * @param ids
     * @param operateName
     * @param key
     */
    private void handleInvoke(Object[] ids, String operateName, String key) {
        // Runs the named operation on htm_quitapply for every id in one local call and tells the
        // user the outcome.
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
        // ignorewarn makes warnings non-blocking, since warning-level messages were already shown
        // and accepted by the user before this point.
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));
        OperationResult operationResult = operationService.localInvokeOperation(key,
                "htm_quitapply", ids, operateOption);
        if (operationResult.isSuccess()) {
            getView().showSuccessNotification(
                    MessageFormat.format(ResManager.loadKDString("{0}成功", "QuitApplyListPlugin_14",
                            "hr-htm-formplugin", new Object[0]), operateName));
        } else {
            ValidateResultCollection validateResult = operationResult.getValidateResult();
            // With no overall message, a generic "{0} failed" notice naming the operation is shown
            // first.
            if (ObjectUtils.isEmpty(operationResult.getMessage())) {
                getView().showErrorNotification(MessageFormat.format(
                        ResManager.loadKDString("{0}失败", "QuitApplyListPlugin_13", "hr-htm-formplugin", new Object[0]),
                        operateName));
            }
            // When there is no usable validation error list or message, the operation's overall
            // message is shown; otherwise only the first error text of the first failing bill is
            // displayed.
            if (ObjectUtils.isEmpty(validateResult) || ObjectUtils.isEmpty(validateResult.getValidateErrors())
                    || ObjectUtils.isEmpty(validateResult.getMessage())) {
                getView().showErrorNotification(operationResult.getMessage());
            } else {
                List<ValidateResult> validateErrors = validateResult.getValidateErrors();
                getView().showErrorNotification(validateErrors.get(0).getAllErrorInfo().get(0).toString());
            }
        }
        ((IListView)getView()).refresh();
    }


    /**
     * 功能描述：代离职申请单的打开
     */
    private void showQuitApplyPage() {
        // 1.查询代离职申请信息
        DynamicObject dy = QuitApplyHelper.getInstance().queryOne("bb_em_tid.name,applytype", HRJSONUtils.getLongValOfCustomParam(this.getFocusRowPkId()));
        // The focused row's key may point to a bill that no longer exists; in that case an error
        // is shown and no page opens.
        if (dy == null) {
            getView().showErrorNotification(
                    ResManager.loadKDString("当前单据不存在。","QuitApplyListPlugin_10", "hr-htm-formplugin", new Object[0]));
            return;
        }
        String applyType = dy.getString("applytype");
        String caption = MessageFormat.format(
                ResManager.loadKDString("代离职申请-{0}","QuitApplyListPlugin_3", "hr-htm-formplugin", new Object[0]),
                dy.getString("bb_em_tid.name"));
        // The caption follows the stored applytype: an EMP bill for an employee named Li gets the
        // employee-application title with Li, any other type gets the proxy-application title with
        // Li.
        if (QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
            caption = MessageFormat.format(
                    ResManager.loadKDString("员工离职申请-{0}","QuitApplyListPlugin_12", "hr-htm-formplugin", new Object[0]),
                    dy.getString("bb_em_tid.name"));
        }
        QuitPageUtils.showPage(this.getView(), "htm_quitapply", this.getFocusRowPkId(), caption,
                new HashMap<>());
    }


    /**
     * 功能描述：批量提交代离职申请单
     */
    private void commitQuitApply(FormOperate operate) {
        // Submit handles the whole selection at once; validation and the real submit both receive
        // the same array of keys.
        Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();

        String selectpros
                = "bb_em_tid.empnumber,bb_em_tid.name,bb_em_tid.headsculpture,org,quitstatus,submitdate,submiter,"
                + "billstatus,contractenddate,applytype,affaction,bb_em_tid";
        QFilter[] qFilter = new QFilter[] { new QFilter("id", "in", primaryKeyValues) };
        // The sort order fixes each bill's array index, and errorLog is keyed by that index, so
        // the summary page lists bills in this order.
        DynamicObject[] quitBills = QuitApplyHelper.getInstance().queryWithOrder(selectpros, qFilter,
                "contractenddate,quitstatus,billstatus,id asc");
        Map<Integer, Tuple<Boolean, String>> errorLog = Maps.newHashMapWithExpectedSize(quitBills.length);
        // 调用提交校验
        OperationResult operationResult = invokeMultValidate(primaryKeyValues, "submit");
        // 解析校验结果
        Tuple<Boolean, Integer> validateResult
                = handleMultValidateResult(primaryKeyValues, quitBills, errorLog, operationResult);
        // 如果只选中一行
        if (quitBills.length == 1) {
            // 校验不通过，直接展示错误信息
            if (!validateResult.item1) {
                // For a single bill a blocking failure goes straight to the shared error display,
                // with no summary page.
                ValidateResultUtil.showValidateErrorMessage(operationResult, operate);
            } else {
                // Index 0 has an entry while validation still passed only when every message was a
                // warning, so the user is asked before the warnings are ignored.
                if (errorLog.get(0) != null) {
                    // 校验有提示，询问是否继续提交
                    getView().showConfirm(errorLog.get(0).item2, MessageBoxOptions.OKCancel,
                            new ConfirmCallBackListener(CALLBACK_SUBMIT, this));
                } else {
                    handleInvoke(primaryKeyValues, ResManager.loadKDString("提交", "QuitApplyListPlugin_4",
                            "hr-htm-formplugin", new Object[0]), "submit");
                }
            }
        } else {
            // For several bills a clean pass submits at once, with no confirmation even if some
            // bills carried warnings.
            if (validateResult.item1) {
                handleInvoke(primaryKeyValues,
                        ResManager.loadKDString("提交", "QuitApplyListPlugin_4", "hr-htm-formplugin", new Object[0]),
                        "submit");
            } else {
                // 返回false，需要继续组装提示并展示多选结果
                showMulCommitConfirmPage(quitBills, errorLog, validateResult.item2);
            }
        }
    }

    /**
     * 功能描述：调用操作公共校验（仅校验）
     * @param ids
     * @param operateKey
     * @return
     */
    private OperationResult invokeMultValidate(Object[] ids, String operateKey) {
        // Helper shared by submit and unsubmit: it runs the operation's validators for the given
        // ids and returns their result without showing anything.
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
        // onlyvalidate requests the validators' verdict; the real operation is run later through
        // handleInvoke.
        operateOption.setVariableValue("onlyvalidate", String.valueOf(true));
        return operationService.localInvokeOperation(operateKey, "htm_quitapply", ids,
                operateOption);
    }


    /**
     * 功能描述：解析公共校验的结果
     * @param ids
     * @param quitBills
     * @param errorLog 错误日志
     * @param operationResult
     * @return Tuple<Boolean, Integer> 是否全部校验通过;不通过数量
     */
    private Tuple<Boolean, Integer> handleMultValidateResult(Object[] ids, DynamicObject[] quitBills,
            Map<Integer, Tuple<Boolean, String>> errorLog, OperationResult operationResult) {
        // Fills errorLog with one combined message per bill, keyed by index in quitBills, and
        // returns whether nothing blocked plus how many bills have a blocking message.
        Tuple<Boolean, Integer> validateResult;
        // 返回false，需要继续组装提示
        if (!operationResult.isSuccess()) {
            List<IOperateInfo> validateErrors = operationResult.getAllErrorOrValidateInfo();
            Map<Object, Tuple<Boolean, String>> msgMap = Maps.newHashMapWithExpectedSize(ids.length);
            // A single Error-level message anywhere makes the whole batch fail, even if other
            // bills are clean.
            Boolean isPass = Boolean.TRUE;
            // 遍历错误信息
            for (IOperateInfo operateInfo : validateErrors) {
                // The cast assumes every entry from getAllErrorOrValidateInfo is a
                // ValidationErrorInfo carrying the bill key.
                ValidationErrorInfo errorInfo = (ValidationErrorInfo)operateInfo;
                Object id = errorInfo.getPkValue();
                // 判断是否是成功的
                boolean isSuccess = ((HRStringUtils.isNotEmpty(errorInfo.getErrorLevel()))
                        && !errorInfo.getErrorLevel().contains("Error"));
                // A message counts as passing only when its level is non-empty and lacks "Error",
                // so warnings pass and a message with a blank level blocks.
                if (!isSuccess) {
                    isPass = Boolean.FALSE;
                }
                // 获取错误信息
                String errorMsg = errorInfo.getMessage();
                // 取出对应id的上一条信息，如果存在，需要进行拼接和整体成功判断
                if (msgMap.containsKey(id)) {
                    Tuple<Boolean, String> validateInfo = msgMap.get(id);
                    // Several messages for one bill are joined with line breaks; once any of them
                    // blocks, the bill's flag stays false, e.g. warning then error gives false
                    // with both texts.
                    errorMsg = String.join("\n", validateInfo.item2, errorMsg);
                    isSuccess = validateInfo.item1 ? isSuccess : Boolean.FALSE;
                }
                msgMap.put(id, Tuple.create(isSuccess, errorMsg));
            }
            // 将错误信息加入到errorLog中
            int errorSize = 0;
            for (int index = 0; index < quitBills.length; index++) {
                // Bills are matched by the Long id from the queried row, so msgMap keys must
                // compare equal to Long values for a message to be attached.
                Long id = quitBills[index].getLong("id");
                Tuple<Boolean, String> validateInfo = msgMap.get(id);
                if (validateInfo != null) {
                    errorLog.put(index, validateInfo);
                    // Only blocking bills are counted; with five bills, one warned and two
                    // blocked, errorLog gets three entries and errorSize ends at 2.
                    errorSize = (validateInfo.item1 ? errorSize : ++errorSize);
                }
            }
            validateResult = Tuple.create(isPass, errorSize);
        } else {
            // A successful validation leaves errorLog empty and reports zero failures.
            validateResult = Tuple.create(Boolean.TRUE, 0);
        }
        return validateResult;
    }

    /**
     * 功能描述：撤销前校验并确认
     * @param operate
     */
    private void unsubmitQuitApplyBeforeConfirm(FormOperate operate) {
        Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
        // 限制选择的数量的大小
        if (primaryKeyValues.length > 100) {
            // More than 100 selected rows are refused before any query or validation; exactly 100
            // is allowed.
            getView().showErrorNotification(
                    ResManager.loadKDString("单据撤销最多可选100条。","QuitApplyListPlugin_11", "hr-htm-formplugin", new Object[0]));
            return;
        }
        // 调用公共校验进行处理返回错误信息行，和整体是否通过
        QFilter[] qFilter = new QFilter[] { new QFilter("id", "in", primaryKeyValues) };
        String selectPros =
                "billstatus,bb_em_tid.empnumber,bb_em_tid.name,bb_em_tid.headsculpture,org,quitstatus,applytype";
        // Unlike submit, this query has no sort, so errorLog indexes follow the order the query
        // returns.
        DynamicObject[] quitBills = QuitApplyHelper.getInstance().query(selectPros, qFilter);
        Map<Integer, Tuple<Boolean, String>> errorLog = Maps.newHashMapWithExpectedSize(quitBills.length);
        // 调用撤销校验
        OperationResult operationResult = invokeMultValidate(primaryKeyValues, "unsubmit");
        // 解析校验结果
        Tuple<Boolean, Integer> validateResult
                = handleMultValidateResult(primaryKeyValues, quitBills, errorLog, operationResult);
        // 如果通过校验，确认后调用撤销服务
        if (validateResult.item1) {
            // 给用户一次确认
            getView().showConfirm(
                    ResManager.loadKDString("选中的数据撤销后，将终止全部离职流程或回到“暂存”状态，是否继续？","QuitApplyListPlugin_5", "hr-htm-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CALLBACK_UNSUBMIT, this));

        } else {
            // 如果使用单选，使用直接展示错误信息
            if (primaryKeyValues.length == 1) {
                // A single failing bill shows its errors directly and no summary page opens.
                ValidateResultUtil.showValidateErrorMessage(operationResult, operate);
                return;
            }
            // 返回false，需要继续组装提示并展示多选结果
            showMulUncommitConfirmPage(quitBills, errorLog, validateResult.item2);
        }
    }

    /**
     * 功能描述：提交二次确认model框
     */
    private void showMulCommitConfirmPage(DynamicObject[] quitBills, Map<Integer, Tuple<Boolean, String>> errorLog,
                                          int errorSize) {
        // Passes the counts and export rows to the modal summary page; with 5 bills and errorSize
        // 2 it shows 5 total, 2 inconsistent and 3 consistent.
        Map<String, Object> params = new HashMap<>(8);
        // 总行数
        params.put("sumlabel", quitBills.length);
        // 不一致行数
        params.put("incongruentlabel", errorSize);
        // 一致行数
        params.put("coincidentlabel", quitBills.length - errorSize);
        // 文件名称
        params.put("filename", ResManager.loadKDString("提交确认数据", "QuitApplyListPlugin_7", "hr-htm-formplugin", new Object[0]));
        // Column headings and rows for the summary page's downloadable list are built by the
        // apply-list service from the bills and their messages.
        params.put("headDataList", IQuitApplyListService.getInstance().initCommitConfirmExcelHead());
        // 导出数据
        params.put("exportDataList", IQuitApplyListService.getInstance().initCommitConfirmExportData(
                quitBills, errorLog));
        QuitPageUtils.showFormViewOfModal(this.getView(), PAGE_HTM_MULCOMMITCONFIRM, params);
    }

    /**
     * 功能描述：撤销二次确认model框
     */
    private void showMulUncommitConfirmPage(DynamicObject[] quitBills, Map<Integer, Tuple<Boolean, String>> errorlog, int errorSize) {
        Map<String, Object> params = new HashMap<>(8);
        // 总行数
        params.put("sumlabel", quitBills.length);
        // 不一致行数
        params.put("incongruentlabel", errorSize);
        // 一致行数
        params.put("coincidentlabel", quitBills.length - errorSize);
        // 文件名称
        params.put("filename", ResManager.loadKDString("撤销确认数据", "QuitApplyListPlugin_8", "hr-htm-formplugin", new Object[0]));
        params.put("headDataList", IQuitApplyListService.getInstance().initUncommitConfirmExcelHead());
        // 导出数据
        params.put("exportDataList", IQuitApplyListService.getInstance().initUncommitConfirmExportData(
                quitBills, errorlog));
        QuitPageUtils.showFormViewOfModal(this.getView(), PAGE_HTM_MULUNCOMMITCONFIRM, params);
    }

    /** 设置多选基础档案过滤条件
     * @param filterColumn
     * @param basedataFormId
     * @param basedataIdsStr
     */
    private void setMulBaseDataDefaultFilter(FilterColumn filterColumn, String basedataFormId, String basedataIdsStr) {
        // Turns the ids string passed by the opener into Long ids; when it gives none, the
        // column's default is cleared and nothing else changes.
        List<Long> basedataIdList
                = IWorkTableServiceHelper.getInstance().getMulBaseDataIdListByStr(basedataIdsStr);
        if(basedataIdList == null || basedataIdList.size() == 0){
            filterColumn.setDefaultValue(null);
            return;
        }
        List<Object> defaultValues = filterColumn.getDefaultValues();
        // Old defaults are dropped first so only the passed organizations end up selected.
        defaultValues.clear();
        // The cast requires the column to be a base data filter column; any other type would throw
        // here.
        List<ComboItem> comboItems = ((CommonBaseDataFilterColumn)filterColumn).getComboItems();

        List<Long> notExistComboItems = new ArrayList<>();
        for(Long basedataId : basedataIdList) {
            Boolean existComboItemFlag = Boolean.FALSE;
            for(ComboItem comboItem : comboItems) {
                String value = comboItem.getValue();
                // Combo values are strings, so each Long id is compared in its string form; for id
                // 100 a combo item with value "100" is selected.
                if(HRStringUtils.equals(String.valueOf(basedataId), value)) {
                    defaultValues.add(value);
                    existComboItemFlag = Boolean.TRUE;
                    break;
                }
            }
            if(!existComboItemFlag){
                notExistComboItems.add(basedataId);
            }
        }

        // Ids with no matching combo item are loaded by name from the given form, then added as
        // new items and selected, so they show even when missing from the list's own options.
        DynamicObject[] dynamicObjects
                = CommonRepository.queryDynamicObjects(basedataFormId, "name", new QFilter[]{new QFilter("id", "in", notExistComboItems)});
        for(DynamicObject dynamicObject : dynamicObjects) {
            Long basedataId = dynamicObject.getLong("id");
            ComboItem comboItem = new ComboItem();
            comboItem.setValue(String.valueOf(basedataId));
            comboItem.setCaption(new LocaleString(dynamicObject.getLocaleString("name").getLocaleValue()));
            comboItems.add(comboItem);
            defaultValues.add(String.valueOf(basedataId));
        }
    }

    /**
     *工作台打开时设置默认过滤条件
     *
     * @param args 过滤器初始化事件参数对象
     */
    private void addWorkCalendarSourceFilter(FilterContainerInitArgs args) {
        //判断页面打开来源
        String source = this.getView().getFormShowParameter().getCustomParam("source");
        // Only an opening with source "1" changes these defaults; any other or missing source
        // leaves them as they are.
        if (!"1".equals(source)) {
            return;
        }
        //回显结束日期
        String contractEndDateStr = this.getView().getFormShowParameter().getCustomParam("contractenddate");

        List<FilterColumn> filterColumns = args.getCommonFilterColumns();
        for(Iterator<FilterColumn> iterator = filterColumns.iterator(); iterator.hasNext();) {
            FilterColumn filterColumn = iterator.next();
            String fieldName = filterColumn.getFieldName();
            if ("contractenddate".equals(fieldName)) {
                // The same date is used for both ends of the range, so the column shows bills
                // whose contract ends on that single day.
                List<Object> cmrFilterValue = new ArrayList<>(16);
                cmrFilterValue.add(contractEndDateStr);
                cmrFilterValue.add(contractEndDateStr);
                filterColumn.setDefaultValues(cmrFilterValue);
            }
            //清除离职状态默认值
            if ("quitstatus".equals(fieldName)) {
                filterColumn.setDefaultValue(null);
            }
            //单据状态默认只显示D、B、C状态的单据
            if ("billstatus".equals(fieldName)) {
                List<Object> billStatusDefaultValues=filterColumn.getDefaultValues();
                // The list is cleared and refilled in place, replacing any default billstatus
                // values with D, B and C.
                billStatusDefaultValues.clear();
                billStatusDefaultValues.addAll(Arrays.asList("D","B","C"));
            }
        }
    }
}
