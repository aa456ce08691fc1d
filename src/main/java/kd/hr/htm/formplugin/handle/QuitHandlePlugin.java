/*
 * Backs the quit-handling bill form. After data binding it fills the header labels and the status
 * tag, embeds the personal card and check pages, builds the cooperation-handling entry grid with
 * SLA or deadline timing and counters, and lays out one interview panel per interview. Before an
 * operation runs it blocks modify-quit-info on a bill rejected back to resubmission. It runs
 * terminate as two passes, one to validate and one to confirm, and it checks the selected row for
 * reject and transfer. After a successful operation it refreshes the form or opens the follow-up
 * page. Every query is keyed by the pk id read from the show parameter in getModelId.
 */
package kd.hr.htm.formplugin.handle;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.activity.IActivityHandleListService;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.handle.IQuitHandleService;
import kd.hr.htm.business.domain.service.impl.apply.QuitApplyServiceImpl;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitBaseBillFormPlugin;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.ActivityOperateEnum;
import kd.sdk.hr.htm.common.enums.ActivityStatusBaseEnum;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;
import kd.sdk.hr.htm.common.enums.MultSelectValidateResultEnum;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;
import kd.sdk.hr.ssc.business.mservice.helper.SSCSLAServiceHelper;
import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

/**
 * Form plugin whose event overrides each call the super implementation first and then add
 * quit-handling behaviour on top.
 */
public final class QuitHandlePlugin extends QuitBaseBillFormPlugin {

    /**
     * 日志输出
     */
    private static final Log LOG = LogFactory.getLog(QuitHandlePlugin.class);

    /**
     * 当前面板key
     */
    private static final String INTERVIEW_PANE = "interviewpane";
    /**
     * Reads the certificate record of the quit apply, which setCoopManageEntry merges into the
     * handling list as an extra row.
     */
    private static final HRBaseServiceHelper CERTIFY_SERVICE_HELPER = new HRBaseServiceHelper("htm_certify");
    /**
     * Fields for the cooperation-handling query; triggertime and deadline are listed so the entry
     * builder's containsProperty checks find them on these records.
     */
    private static final String ACTIVITY_PROPERTIES =
        "id,activity,activityins,activityins.taskswitch, activityins.ssctaskid,activityins.taskstatus,"
            + "activityins.handletime,activityins.createtime,coopstatus,triggertime,deadline";
    private static final String ALL_INTERVIEW_PANE = "allinterviewpane";
    private static final String CHECKINFO_PANE = "checkinfopane";
    /**
     * Used both as a clickable control key and as the label that setBillHead fills with the bill
     * number.
     */
    private static final String LINK_BILLNO = "linkbillno";
    private static final String OPT_MODIFYQUITINFO = "modifyquitinfo";
    private static final String OPT_CERTIFY = "certify";
    private static final String QUITAPPLY_ID = "quitapplyid";
    private static final String LBLCHECKAGAIN = "lblcheckagain";
    private static final String PANEL_PERSON_CARD = "personcardap";
    /**
     * Operation keys matched in beforeDoOperation, closedCallBack and afterDoOperation.
     */
    private static final String OP_DONOTHING_CONFIRMQUIT = "donothing_confirmquit";
    private static final String OP_TERMINATE = "terminate";
    private static final String OP_DONOTHING_TRANSFER = "donothing_transfer";
    private static final String OP_DONOTHING_REJECT = "donothing_reject";
    private static final String OP_DONOTHING_RETRYRPC = "donothing_retryrpc";
    private static final String NOINTERVIEW_PANE = "nointerviewpane";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Without registration, click would never see these two controls.
        this.addClickListeners(new String[] {LBLCHECKAGAIN});
        this.addClickListeners(new String[] {LINK_BILLNO});
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        // Re-renders the check page into the same container that afterBindData fills, passing the
        // quit apply id again.
        if (HRStringUtils.equals(LBLCHECKAGAIN, control.getKey())) {
            Map<String, Object> handleCheckParams = new HashMap<String, Object>(1);
            handleCheckParams.put(QUITAPPLY_ID, getModelId());
            QuitPageUtils.showPageInContainer(this.getView(), "htm_handlecheck", CHECKINFO_PANE, handleCheckParams);
        }
        if (HRStringUtils.equals(LINK_BILLNO, control.getKey())) {
            // Opens the quit apply bill under the same pk as this form.
            QuitPageUtils.showPage(this.getView(), getBillFormId(), getModelId(), "", null);
        }
    }

    // 页面回调事件
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the terminate callback is handled; any other action id falls through with nothing
        // done.
        switch (actionId) {
            case OP_TERMINATE:
                Map<String, Object> returnData = (Map<String, Object>)closedCallBackEvent.getReturnData();
                // A null return or any operation other than btnok means the confirm page was
                // dismissed, so terminate is not re-run.
                if (returnData == null || !"btnok".equals(returnData.get("operation"))) {
                    break;
                }
                // Re-invokes terminate with confirm set to "1" so beforeDoOperation skips the
                // validation step, and passes the page result along as a JSON string.
                OperateOption operateOption = OperateOption.create();
                operateOption.setVariableValue("confirm", "1");
                operateOption.setVariableValue("returnData", ObjectUtils.toJSONString(returnData));
                getView().invokeOperation(OP_TERMINATE, operateOption);
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // rejectToSubmitVal returns true for every key except modifyquitinfo, so this gate only
        // stops that operation.
        if (!rejectToSubmitVal(args, (Long)getModel().getValue("id"))) {
            return;
        }

        // 终止离职
        if (OP_TERMINATE.equals(operateKey)) {
            // On the first pass confirm defaults to "0" and validation runs. The second pass,
            // started from closedCallBack, carries "1" and goes straight through; both passes
            // return here without reaching the reject and transfer checks.
            OperateOption option = operate.getOption();
            String confirm = option.getVariableValue("confirm", "0");
            if (!"1".equals(confirm)) {
                QuitApplyServicehelper.invokeTerminateValidate(args, this, this.getView(), operateKey);
            }
            return;
        }

        // 校验
        if (OP_DONOTHING_REJECT.equals(operateKey) || OP_DONOTHING_TRANSFER.equals(operateKey)) {
            // 获取选择的离职预估清单 ID
            EntryGrid entryCoophandle = this.getView().getControl("entrycoophandle");
            // Only the first selected row is checked, even when several rows are selected.
            int[] selectRows = entryCoophandle.getSelectRows();
            if (selectRows.length == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "QuitHandlePlugin_0", "hr-htm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            // 获取所选的离职预估行的实体id
            DynamicObject entryRowEntity = getModel().getEntryRowEntity("entrycoophandle", selectRows[0]);
            // 获取预估状态
            if (HRStringUtils.isEmpty(entryRowEntity.getString("coopstatus"))) {
                this.getView().showErrorNotification(ResManager.loadKDString("预估阶段不允许“转交”和“驳回”。", "QuitHandlePlugin_1",
                    "hr-htm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            // 校验
            Tuple<String, Map<Integer, String>> checkResult = IActivityHandleListService.getInstance().multValidate(
                CoopHandleRepository.getInstance().query(
                    "coopstatus,quitapply,activityins,activityins.taskstatus",
                    new QFilter[] {new QFilter("id", "=", entryRowEntity.getLong("id"))}),
                OP_DONOTHING_REJECT.equals(operateKey) ? ActivityOperateEnum.REJECT.getOperate()
                    : ActivityOperateEnum.TRANSFER.getOperate(),
                "activityins.taskstatus");
            if (!MultSelectValidateResultEnum.SUCCESS.getResult().equals(checkResult.item1)) {
                this.getView().showErrorNotification(checkResult.item2.get(0));
                args.setCancel(true);
                return;
            }
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        // Fill order: header labels, personal card, handling entry, interview panes, then the
        // embedded check page.
        super.afterBindData(eventObject);
        setBillHead(this.getModel().getDataEntity());
        initPersonalCard();
        setCoopManageEntry();
        setInterviewPane();
        Map<String, Object> handleCheckParams = new HashMap<String, Object>(1);
        handleCheckParams.put(QUITAPPLY_ID, getModelId());
        QuitPageUtils.showPageInContainer(this.getView(), "htm_handlecheck", CHECKINFO_PANE, handleCheckParams);
        // Clears the dirty flag so the entry rows added during binding are not treated as user
        // edits.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Nothing follows a missing or failed operation result.
        if (afterDoOperationEventArgs.getOperationResult() == null
            || !afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        switch (operateKey) {
            // Both confirm-quit and terminate reload the form so the status and entry reflect the
            // change.
            case OP_DONOTHING_CONFIRMQUIT:
                this.getView().invokeOperation("refresh");
                break;
            case OP_TERMINATE:
                this.getView().invokeOperation("refresh");
                break;
            case OP_DONOTHING_REJECT:
                handleReject();
                break;
            case OP_DONOTHING_RETRYRPC:
                handleRetry();
                break;
            case OPT_MODIFYQUITINFO:
                QuitPageUtils.showFormByPkViewOfModal(this.getView(), "htm_modifyquitinfo",
                    this.getModel().getDataEntity().getLong("id"));
                break;
            // Certify opens the certificate application page for the current quit apply entity.
            case OPT_CERTIFY:
                // 弹出离职证明申请页面
                DynamicObject quitApplyDy = getModel().getDataEntity();
                QuitApplyServicehelper.quitApplyCertify(this.getView(), quitApplyDy);
            default:
                break;
        }
    }

    /**
     * 表头,显示申请单的信息
     */
    private void setBillHead(DynamicObject billDy) {
        // Fills the header labels from the bound bill; creator and org are read through their
        // reference names.
        String creator = billDy.getString("creator.name");
        Date createTime = billDy.getDate("createtime");
        // The date is formatted using the settings of the htm_quithandle createtime field.
        String blCreateTime = HRInteDateTimeUtil.formatDate("htm_quithandle", "createtime", createTime);
        QuitPageUtils.setLblText(getView(), "lblcreator", creator);
        QuitPageUtils.setLblText(getView(), "lblcreatetime", blCreateTime);
        String billNo = billDy.getString("billno");
        // lblbillno is only written for a non-empty number, while the link label below is always
        // written.
        if (!HRStringUtils.isEmpty(billNo)) {
            QuitPageUtils.setLblText(getView(), "lblbillno", billNo);
        }
        QuitPageUtils.setLblText(getView(), "lblquittypeview",
            QuitApplyTypeEnum.getDescription(billDy.getString("applytype")));
        QuitPageUtils.setLblText(getView(), "lblorg", billDy.getString("org.name"));

        setQuitStatusInfo(billDy);
        QuitPageUtils.setLblText(this.getView(), LINK_BILLNO, billNo);
    }

    /**
     * Looks up the status enum by the stored quitstatus code and draws a label with that enum's
     * style and value for the pc client.
     */
    private void setQuitStatusInfo(DynamicObject billDy) {
        String quitStatus = billDy.getString("quitstatus");
        QuitStatusEnum quitStatusEnum = QuitStatusEnum.STATUS_CACHE.get(quitStatus);
        QuitPageUtils.createLabelAp(this.getView(), "lblquitstatus", quitStatusEnum.getStyle(),
            quitStatusEnum.getValue(), "pc");
    }

    /**
     * 设置离职合作管理,离职办理清单
     */
    public void setCoopManageEntry() {
        // Merges the certificate record with the cooperation-handling records into one list and
        // turns each into a row of entrycoophandle. Timing comes from SSC SLA data when the row
        // has an SSC task, and otherwise from the record's own dates. It also counts completed and
        // early-warning rows.
        try {
            // bizbillid links both the certificate and the handling records to this quit apply.
            QFilter quitApplyIdFilter = new QFilter("bizbillid", "=", getModelId());

            List<DynamicObject> coopHandleDyList = new ArrayList<DynamicObject>();
            // 证明
            DynamicObject certifyInfo = CERTIFY_SERVICE_HELPER.loadOne(
                "id,activityins.activity,activityins,activityins.taskswitch, activityins.ssctaskid,activityins"
                    + ".taskstatus,activityins.handletime,activityins.createtime,createtime,deadline,proofapplyid",
                quitApplyIdFilter);
            // The certificate is listed only when it has a linked activity instance with a
            // non-zero id.
            if (null != certifyInfo && 0L != certifyInfo.getLong("activityins.id")) {
                coopHandleDyList.add(certifyInfo);
            }

            // 其他活动, 准备 活动任务实例过滤
            QFilter activityInsFilter = new QFilter("activityins.isabandon", "=", "0")
                .or(new QFilter("activityins_id", "=", 0L));
            // Records come back ordered by task status and then by deadline, and rows are appended
            // in that order after the certificate.
            DynamicObject[] coopHandleDys = CoopHandleRepository.getInstance().query(
                ACTIVITY_PROPERTIES, new QFilter[] {quitApplyIdFilter, activityInsFilter},
                "activityins.taskstatus,deadline");
            if (coopHandleDys.length > 0) {
                Collections.addAll(coopHandleDyList, coopHandleDys);
            }
            // Maps record id to SSC task id, only for instances with taskswitch "3" and a positive
            // ssctaskid. Collectors.toMap throws IllegalStateException if two records share an id.
            Map<Long, Long> activityinsTaskMap = coopHandleDyList.stream()
                .filter(coopHandleDy -> "3".equals(coopHandleDy.getString("activityins.taskswitch"))
                    && coopHandleDy.getLong("activityins.ssctaskid") > 0L)
                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getLong("activityins.ssctaskid")));

            // Starts empty so the lookups below return null when no SSC call is made.
            Map<Long, SLATimeInfoDTO> slaInfosMap = new HashMap<>(0);
            if (!HRMapUtils.isEmpty(activityinsTaskMap)) {
                // 调用SSC查询SLA信息
                slaInfosMap = SSCSLAServiceHelper.getSLAInfoByIds(new ArrayList<>(activityinsTaskMap.values()));
            }
            DynamicObjectCollection entryEntity = getModel().getEntryEntity("entrycoophandle");
            // 离职办理清单分录的实体
            EntryProp entryProp = (EntryProp)getModel().getDataEntityType().getProperties().get("entrycoophandle");
            // 完成的活动数
            int finishActivityNum = 0;
            // 预警活动数
            int earlyWarnActivityNum = 0;
            for (DynamicObject coopHandleDy : coopHandleDyList) {
                // Each row is a fresh object of the entry's item type, filled field by field from
                // the source record.
                DynamicObject coopHandle = new DynamicObject((EntryType)entryProp.getItemType());
                // 获取ID
                long coopHandleId = coopHandleDy.getLong("id");
                coopHandle.set("id", coopHandleId);
                // 根据id 获取相关属性字段,已经在sql语句中附加查询属性字段
                coopHandle.set("activity", coopHandleDy.containsProperty("activity")
                    ? coopHandleDy.getDynamicObject("activity") : coopHandleDy.getDynamicObject("activityins.activity"));

                DynamicObject activityIns = coopHandleDy.getDynamicObject("activityins");
                coopHandle.set("activityins", activityIns);

                // The row status is the activity instance's task status, not the record's own
                // coopstatus.
                String coopStatus = coopHandleDy.getString("activityins.taskstatus");
                coopHandle.set("coopstatus", coopStatus);
                coopHandle.set("handler", IActivityHandleService.getInstance().getHandlerNames(coopHandleDy));
                // 处理日期
                Date handleTime = null != activityIns ? activityIns.getDate("handletime") : null;
                // Rows tied to an SSC task take their dates from the SLA data and skip the
                // completed and early-warning counts.
                if (activityinsTaskMap.containsKey(coopHandleId)) {
                    // < 获取SLA信息 >
                    long ssctaskid = activityinsTaskMap.get(coopHandleId);
                    SLATimeInfoDTO slaTimeInfoDTO = slaInfosMap.get(ssctaskid);
                    LOG.info("ssctaskid={}, slaTimeInfoDTO:{}", ssctaskid, slaTimeInfoDTO);
                    // Without SLA data the row keeps only its id, activity, instance, status and
                    // handler.
                    if (null == slaTimeInfoDTO) {
                        entryEntity.add(coopHandle);
                        continue;
                    }
                    coopHandle.set("coopcreatetime", slaTimeInfoDTO.getCreateTime());
                    // The SLA latest finish time becomes the deadline. Days remaining are taken
                    // from SSC only while the status is processing or to-assign.
                    if (null != slaTimeInfoDTO.getLatestdFinishTime()) {
                        coopHandle.set("deadline", slaTimeInfoDTO.getLatestdFinishTime());
                        if (HRStringUtils.equals(coopStatus, ActivityStatusBaseEnum.PROCESSING.getValue())
                            || HRStringUtils.equals(coopStatus, ActivityStatusBaseEnum.TOASSIGN.getValue())) {
                            // 计算剩余天数
                            coopHandle.set("daysremaining", slaTimeInfoDTO.getRemainingDays());
                        }
                    }
                    // Handling time is measured from the SLA create time to the instance's handle
                    // time.
                    if (null != handleTime && null != slaTimeInfoDTO.getCreateTime()) {
                        // 计算办理时效
                        coopHandle.set("activitytime",
                            QuitDateUtils.getDateDiff(slaTimeInfoDTO.getCreateTime(), handleTime));
                    }
                    entryEntity.add(coopHandle);
                    continue;
                }
                // triggertime
                coopHandle.set("coopcreatetime", coopHandleDy.containsProperty("triggertime")
                    ? coopHandleDy.getDate("triggertime") : coopHandleDy.getDate("createtime"));

                // deadline
                Date deadline = coopHandleDy.containsProperty("deadline") ? coopHandleDy.getDate("deadline") : null;

                // 判断是否需要显示剩余天数
                if (null != deadline) {
                    coopHandle.set("deadline", deadline);
                    if (HRStringUtils.equals(coopStatus, ActivityStatusBaseEnum.PROCESSING.getValue())
                        || HRStringUtils.equals(coopStatus, ActivityStatusBaseEnum.TOASSIGN.getValue())) {
                        // Days remaining are counted from now to the deadline, again only for
                        // processing or to-assign rows.
                        coopHandle.set("daysremaining", QuitDateUtils.getDateDiff(new Date(), deadline));
                    }
                }

                // 判断是否需要显示办理时效
                if (null != activityIns && null != handleTime && null != coopHandle.getDate("coopcreatetime")) {
                    Date coopCreateTime = coopHandle.getDate("coopcreatetime");
                    coopHandle.set("activitytime", QuitDateUtils.getDateDiff(coopCreateTime, handleTime));
                } else if (null != coopHandle.getDate("deadline")) {
                    long hour = QuitDateUtils.getHour(new Date(), coopHandle.getDate("deadline"));
                    if (hour <= 72L) {
                        earlyWarnActivityNum++;
                    }
                }
                // Only rows with status completed add to the completed count.
                if (ActivityStatusBaseEnum.COMPLETED.getValue()
                    .equals(coopHandleDy.getString("activityins.taskstatus"))) {
                    finishActivityNum++;
                }
                entryEntity.add(coopHandle);
            }

            // 更新表单值
            if (null != entryEntity && entryEntity.size() > 1) {
                getModel().setValue("completionschedule", finishActivityNum + "/" + entryEntity.size());
            }
            // Written every time, so it is 0 when no row is near its deadline.
            getModel().setValue("earlywarnactivitnum", earlyWarnActivityNum);
            getView().updateView("entrycoophandle");
        } catch (Exception e) {
            LOG.error("setCoopManageEntry.error", e);
            throw new KDException(e, BosErrorCode.systemError, new Object[0]);
        }
    }

    /**
     * 设置面试安排
     */
    private void setInterviewPane() {
        // Loads the interviews for this quit apply and builds a column container holding one
        // embedded interview page per interview.
        List<Map<String, Object>> interviewMapList = null;
        try {
            interviewMapList = IQuitHandleService.getInstance().getInterviewMap(getModelId());

        } catch (Exception e) {
            LOG.error("getInterviewMap.error", e);
            throw new KDException(e, BosErrorCode.systemError, new Object[0]);
        }

        FlexPanelAp allInterviewPane = new FlexPanelAp();
        allInterviewPane.setDirection("column");
        allInterviewPane.setAlignItems("stretch");
        allInterviewPane.setWrap(false);

        // With no interviews, the placeholder pane is shown and the container metadata is left
        // unchanged.
        if (null == interviewMapList || interviewMapList.isEmpty()) {
            this.getView().setVisible(Boolean.FALSE, new String[] {ALL_INTERVIEW_PANE});
            this.getView().setVisible(Boolean.TRUE, new String[] {NOINTERVIEW_PANE});
            return;
        }
        // 展示面板
        this.getView().setVisible(Boolean.TRUE, new String[] {ALL_INTERVIEW_PANE});
        this.getView().setVisible(Boolean.FALSE, new String[] {NOINTERVIEW_PANE});
        int index = 0;
        // Child keys run interviewpane0, interviewpane1 and so on, one per interview in list
        // order, and each receives its own interview map as page parameters.
        for (Map<String, Object> interviewMap : interviewMapList) {
            addSingleActivityPane(allInterviewPane, INTERVIEW_PANE + index, "htm_interview_pane", interviewMap);
            index = index + 1;
        }

        allInterviewPane.setKey(ALL_INTERVIEW_PANE);
        // Replacing the allinterviewpane control metadata is what makes the child containers
        // created above part of the form.
        this.getView().updateControlMetadata(ALL_INTERVIEW_PANE, allInterviewPane.createControl());
    }

    /**
     * 以flexpanel的格式， 添加单个活动面板
     * 
     * @param parentPane 父面板
     * @param key 子面板key
     * @param formId 子面板formId
     * @param params 子面板初始入参
     */
    private void addSingleActivityPane(FlexPanelAp parentPane, String key, String formId, Map<String, Object> params) {
        // Builds a growing row-direction child pane with the given key, targets the embedded page
        // at that key, and appends the pane to the parent's items.
        FlexPanelAp detailPane = new FlexPanelAp();
        detailPane.setGrow(1);
        detailPane.setKey(key);
        detailPane.setDirection("row");
        detailPane.setWrap(false);
        QuitPageUtils.showPageInContainer(this.getView(), formId, key, params);
        parentPane.getItems().add(detailPane);
    }

    /**
     * 初始化员工信息卡片
     */
    private void initPersonalCard() {
        // Reloads the quit apply with the service's select fields and shows the personal card
        // built from it in the person card panel.
        DynamicObject billDy = QuitApplyHelper.getInstance().queryOne(QuitApplyServiceImpl.SELECT_FIELD, getModelId());
        QuitPageUtils.showPageInContainer(this.getView(), "htm_personalcard", PANEL_PERSON_CARD,
            IQuitApplyService.getInstance().buildPersonCardParams(billDy));
    }

    /**
     * 驳回
     */
    private void handleReject() {
        // Opens the activity reject page with the caption "驳回-" followed by the activity name.
        openPage("htm_activityreject",
            ResManager.loadKDString("驳回-", "QuitHandlePlugin_5", "hr-htm-formplugin", new Object[0]));
    }

    /**
     * 初始化离职办理打开页面
     * 
     * @param pageNumber 页面编号
     * @param optionTitle 操作标题
     */
    protected void openPage(String pageNumber, String optionTitle) {
        // The row comes from the entry's current row index, not from the selected rows checked in
        // beforeDoOperation.
        DynamicObject activityDy = this.getSelectActivity();
        String caption = optionTitle + activityDy.getString("activity.name");
        // 参数
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(16);
        // The page receives the handling row id, the cooperation activity type, htm_quithandle as
        // the permission form and manager as the source.
        customParam.put("id", activityDy.getLong("id"));
        customParam.put("activity_type", ActivityTypeEnum.COOP.getType());
        customParam.put("pageperm", "htm_quithandle");
        // 来自管理端
        customParam.put("source", "manager");
        QuitPageUtils.showFormPage(this.getView(), pageNumber, caption, customParam);
    }

    private DynamicObject getSelectActivity() {
        // Returns the entrycoophandle row at the grid's current index.
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entrycoophandle");
        return this.getModel().getEntryRowEntity("entrycoophandle", entryCurrentRowIndex);
    }

    /**
     * 获取申请单ID
     * 
     * @return java.lang.Long
     */
    private Long getModelId() {
        // The pk of the opened bill is the quit apply id. When it is null the case is logged, and
        // Long.valueOf(null) then throws NumberFormatException.
        BillShowParameter showParameter = (BillShowParameter)this.getView().getFormShowParameter();
        String quitApplyId = null;
        if (showParameter.getPkId() != null) {
            quitApplyId = showParameter.getPkId().toString();
        } else {
            LOG.info("QuitHandlePlugin===============quitApplyId is null");
        }
        return Long.valueOf(quitApplyId);
    }

    /**
     * 校验申请单状态,是否允许修改离职信息
     * 
     * @param args 操作事件参数
     * @param billId 申请单ID
     * @return boolean
     */
    private boolean rejectToSubmitVal(BeforeDoOperationEventArgs args, Long billId) {
        // Checks only modifyquitinfo. It cancels the operation when the quit apply no longer
        // exists or its bill status is "G", which the message names as rejected back to
        // resubmission.
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if (!OPT_MODIFYQUITINFO.equals(operateKey)) {
            return true;
        }
        // Reads the current billstatus from storage by id instead of trusting the bound form data.
        DynamicObject quitapply = QuitApplyHelper.getInstance().queryOne("billstatus", billId);
        if (quitapply == null) {
            this.getView()
                .showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "QuitHandleListPlugin_7", "hr-htm-formplugin",
                    new Object[0]));
            args.setCancel(true);
            return false;
        }
        if ("G".equals(quitapply.getString("billstatus"))) {
            this.getView()
                .showErrorNotification(ResManager.loadKDString("离职申请已被驳回至“待重新提交”阶段，不允许操作。", "QuitHandleListPlugin_4",
                    "hr-htm-formplugin", new Object[0]));
            args.setCancel(true);
            return false;
        }
        return true;
    }

    /**
     * 获取申请单表单ID
     * 
     * @return java.lang.String
     */
    private String getBillFormId() {
        return "htm_quitapply";
    }

    /**
     * 重试
     */
    private void handleRetry() {
        // Retry takes a distributed lock on this bill. If the lock is held elsewhere it throws a
        // business error telling the user that sync is in progress. The finally block releases
        // the lock only when this retry took it, so another holder keeps its lock.
        DynamicObject dy = this.getModel().getDataEntity();
        boolean isAddSuccess = false;
        try {
            // 对当前离职清单单子添加DLOCK
            isAddSuccess = addDLock(dy);
            if (!isAddSuccess) {
                throw new KDBizException(ResManager.loadKDString("正在为该员工进行“离职同步”，请稍后重试。", "QuitHandlePlugin_11",
                    "hr-htm-formplugin", new Object[0]));
            }
        } finally {
            if (isAddSuccess) {
                releaseDLock(dy);
            }
        }
    }

    /**
     * 给单据对象添加锁
     *
     */
    private boolean addDLock(DynamicObject bill) {
        String entityName = bill.getDynamicObjectType().getName();
        // The lock key is the entity type name followed by the bill id, so each bill gets its own
        // key.
        DLock dLock = DLock.create(entityName + bill.get("id"));
        try {
            // tryLock gives a boolean right away. On failure the bill number is logged and false
            // is returned.
            if (dLock.tryLock()) {
                return true;
            } else {
                LOG.info("QuitHandlePlugin.addDLock fail,exist bill：{}", bill.getString("billno"));
                return false;
            }
        } catch (Exception e) {
            LOG.error("QuitHandlePlugin#addDLock error:", e);
            throw new KDException(e, BosErrorCode.systemError, new Object[0]);
        }
    }

    /**
     * 给单据对象释放锁
     *
     */
    private void releaseDLock(DynamicObject bill) {
        String entityName = bill.getDynamicObjectType().getName();
        // Builds the key the same way as addDLock and force-unlocks it.
        DLock.forceUnlock(new String[] {entityName + bill.get("id")});
    }
}
