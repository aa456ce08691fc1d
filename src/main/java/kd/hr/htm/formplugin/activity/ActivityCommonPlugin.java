/*
 * Shared edit-page plugin for a resignation-task bill. On open it marks entries from the workflow
 * to-do page, the message center or the hstc showway to skip permission checks, and it clears the
 * hrcs_activityins cache except for hstc. After data binding it fills the header (handler names,
 * status label, SLA or bill dates with remaining or consumed days), hides consent for managers,
 * embeds the person card and builds one embedded log form per record. Each operation is first
 * checked by the activity handle service. After a successful submit the page refreshes, and a
 * reject opens the reject dialog. Task name, activity type and status come from overridable hooks
 * that return defaults here.
 */
package kd.hr.htm.formplugin.activity;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.impl.apply.QuitApplyServiceImpl;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.ActivityStatusBaseEnum;
import kd.sdk.hr.htm.common.enums.ActivityStatusEnum;
import kd.sdk.hr.ssc.business.mservice.helper.SSCSLAServiceHelper;
import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

/**
 * @Description 离职流程任务信息
 */
public class ActivityCommonPlugin extends HRDataBaseEdit {
    private static final Log LOG = LogFactory.getLog(ActivityCommonPlugin.class);

    private static final String CONSENT = "consent";

    private static final String LOG_PANEL = "logpanel";

    private static final String COLUMN = "column";

    private static final String PANEL_PERSON_CARD = "personcardap";

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter formShowParameter = args.getFormShowParameter();
        /** 从待办或消息中心入口打开表单，忽略权限 */
        if (Boolean.parseBoolean(this.isIgnorePermission(formShowParameter))) {
            // These custom parameters mark the page as opened from the workflow side for the rest
            // of the request.
            formShowParameter.setCustomParam("FormOperate_SkipAllOpCheckRight", Boolean.TRUE);
            formShowParameter.setCustomParam("SOURCE", "WF");
        }

        /** 页面自定义参数增加ue_param */
        formShowParameter.setCustomParam("ue_param", "true");

        Object showway = formShowParameter.getCustomParam("showway");
        // hstc still gets the permission flags above; only the cache removal is skipped.
        if ("hstc".equals(showway)) { // hstc入口不清理缓存
            return;
        }

        /** 打开任务处理单据时，清理缓存 */
        BusinessDataServiceHelper.removeCache(EntityMetadataCache.getDataEntityType("hrcs_activityins"));
    }

    protected String isIgnorePermission(FormShowParameter formShowParameter) {
        // 用户效验打开表单权限
        String parentFormId = formShowParameter.getParentFormId();
        // Opening from the workflow to-do handling page or the message center skips the permission
        // check.
        if (HRStringUtils.equals(parentFormId, "wf_task_blankhandlepage")
                || HRStringUtils.equals(parentFormId, "wf_msg_center")) {
            return "true";
        }

        // hstc入口同样忽略权限
        if (HRStringUtils.equals("hstc", formShowParameter.getCustomParam("showway"))) {
            return "true";
        }
        return "false";
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // A manager entry makes the resignation info, co-op task and attachment panels read-only.
        if (isManager()) {
            this.getView().setEnable(Boolean.FALSE, "quitinfoap",
                    "cooptaskap", "attachmentpanelap");
        }
        this.setBillHead();
        this.setButtonVisible();
        this.initPersonalCard();
        this.initLog();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        boolean isManager = isManager();
        // The bill id is taken from the model's "id" and converted to a long before it is passed
        // with the operation key, manager flag and activity type.
        Tuple<Boolean, String> checkResult = IActivityHandleService.getInstance().checkBeforeDoOp(operateKey,
                isManager,
                HRJSONUtils.getLongValOfCustomParam(getModel().getValue("id")),
                getActivityType());

        if (!checkResult.item1) {
            args.setCancel(true);
            getView().showErrorNotification(checkResult.item2);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        // A missing operation result counts as failure, so none of the follow-up handling runs.
        boolean isSuccess = afterDoOperationEventArgs.getOperationResult() != null &&
                afterDoOperationEventArgs.getOperationResult().isSuccess();

        if (!isSuccess) {
            return;
        }
        String key = afterDoOperationEventArgs.getOperateKey();

        // handleSubmit is a hook that does nothing here. handleReject reacts only to the reject
        // key.
        this.handleSubmit(key);
        DynamicObject billDy = this.getModel().getDataEntity();
        this.handleReject(key, billDy);

        //授权提交后需要刷新当前页面
        if ("donothing_submit".equals(key)) {
            this.getView().invokeOperation("refresh");
        }

        // Both the authorized submit (donothing_submit) and the plain submit reload this page to
        // show the new state.
        if ("submit".equals(key)) { // 非授权提交
            this.getView().invokeOperation("refresh");
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        IFormView view = this.getView();
        IFormView parentView = view.getParentView();

        // The cast assumes the parent is a FormView. Parents whose form id starts with "wf_" are
        // workflow pages and get no refresh.
        if (null == parentView || ((FormView) parentView).getFormId().startsWith("wf_")) {// 通过待办打开,不需要刷新
            return;
        }

        parentView.invokeOperation("refresh");
        // Without sending the action, the parent's refresh would not reach the client.
        view.sendFormAction(parentView);
    }

    /**
     * 初始化个人卡片
     */
    private void initPersonalCard() {
        Long quitApplyId = this.getModel().getDataEntity().getLong("quitapply.id");
        LOG.info(MessageFormat.format("ActivityCommonPlugin.initPersonalCard,quitApplyId = {0}", quitApplyId));
        // The resignation application is loaded with the service's select fields. If it is not
        // found, no person card is shown.
        DynamicObject billDy = QuitApplyHelper.getInstance()
                .queryOne(QuitApplyServiceImpl.SELECT_FIELD, quitApplyId);
        if (null == billDy) {
            return;
        }
        // The person card form is embedded into the personcardap container with parameters built
        // from the application.
        QuitPageUtils.showPageInContainer(this.getView(), "htm_personalcard",
                PANEL_PERSON_CARD, IQuitApplyService.getInstance().buildPersonCardParams(billDy));
    }

    /**
     * 获取任务名称
     */
    protected String getTaskName() {
        // The default is an empty name. It fills the "{0}任务" log caption and the "{0}日志" panel
        // title, so an override sets both.
        return "";
    }


    protected String getActivityType() {
        // The default is empty. The value goes to checkBeforeDoOp and into the activity_type
        // parameter of pages opened by openPage.
        return "";
    }

    /**
     * 判断是否是管理员入口
     */
    protected boolean isManager() {
        return isManager(this.getView().getFormShowParameter());
    }

    protected boolean isHandleView() {
        return isHandleView(this.getView().getFormShowParameter());
    }

    /**
     * 判断存参source是否为manager
     *
     * @return true:是; false:不是
     */
    protected boolean isManager(FormShowParameter formShowParameter) {
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Object source = ObjectUtils.isEmpty(customParams) ? null : customParams.get("source");
        // A missing source becomes the string "null", so only an explicit "manager" returns true.
        return "manager".equals(String.valueOf(source));
    }

    /**
     * 判断存参source是否为handle
     *
     * @return true:是; false:不是
     */
    protected boolean isHandleView(FormShowParameter formShowParameter) {
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Object source = ObjectUtils.isEmpty(customParams) ? null : customParams.get("source");
        return "handle".equals(String.valueOf(source));
    }

    /**
     * Called after every successful operation with its key. This default does nothing.
     */
    protected void handleSubmit(String key) {

    }

    /**
     * 处理驳回按钮
     */
    private void handleReject(String key, DynamicObject billDy) {
        if (!"donothing_reject".equals(key)) {
            return;
        }
        // The caption is built as "驳回 - " followed by the task's activity name.
        openPage("htm_activityreject", MessageFormat.format(ResManager.loadKDString("驳回 - {0}",
                "ActivityCommonPlugin_5", "hr-htm-formplugin"), billDy.getString("activity.name")));
    }

    /**
     * 打开页面
     */
    protected void openPage(String pageNumber, String caption) {
        // The parameters sent here (id, activity_type, source) are exactly the ones
        // ActivityCommonDialogPlugin reads. No page_type is set, so the dialog treats the call as
        // a detail entry with a single id.
        long id = getModel().getDataEntity().getLong("id");
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(16);
        customParam.put("id", id);
        customParam.put("activity_type", getActivityType());
        if (this.isManager()) {
            customParam.put("source", "manager");
        }
        QuitPageUtils.showFormPage(this.getView(), pageNumber, caption, customParam);
    }

    /**
     * 获取节点状态
     */
    protected String getActivityStatus() {
        // The default is the pending status. This value drives the status label and which SLA
        // branch setBillHead takes.
        return ActivityStatusEnum.PENDING.getStatus();
    }

    /***
     * 意见日志
     */
    private void initLog() {
        DynamicObject dy = this.getModel().getDataEntity();
        QFilter billFilter = new QFilter("activityins", "in", dy.getLong("activityins.id"));
        // The hrcs micro-service returns operation records of this bill's activity instance,
        // newest first by createtime, with 20 passed as the last argument.
        DynamicObjectCollection logs = (DynamicObjectCollection) HRMServiceHelper.invokeHRMPService(
                "hrcs",
                "IHRCSActivityService",
                "getActivityInsOPRecColl",
                new Object[]{"creator,activityins,assigntype,createtime,auditmessage,mulhandler",
                        billFilter, "createtime desc", 20});
        // A null result builds no log panel at all, while an empty collection builds an empty one.
        if (null == logs) {
            return;
        }

        int size = logs.size();
        // 动态添加日志面板
        buildLogPanel(size);
        for (int index = 0; index < size; index++) {
            DynamicObject item = logs.get(index);
            String operate = item.getString("assigntype");
            String handler = item.getString("creator.name");
            String handlerNumber = item.getString("creator.number");
            String headSculpture = item.getString("creator.picturefield");
            // The date is formatted using the settings of the record's own createtime field.
            String handleTime = HRInteDateTimeUtil.formatDate(item.getDataEntityType().getName(),
                    "createtime", item.getDate("createtime"));
            String receiver = IActivityHandleService.getInstance()
                    .getAllHandlers(item.getDynamicObjectCollection("mulhandler"));
            String description = item.getString("auditmessage");

            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("htm_commonlogshow");
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("handlerName", handler);
            paramsMap.put("handletime", handleTime);
            paramsMap.put("headsculpture", HRImageUrlUtil.getImageFullUrl(headSculpture));
            paramsMap.put("handlerNum", handlerNumber);
            // The joined names from mulhandler fill both "handler" and "receivorName", while the
            // creator's name goes into "handlerName".
            paramsMap.put("handler", receiver);
            paramsMap.put("receivorName", receiver);
            paramsMap.put("operate", operate);
            paramsMap.put("description", description);
            paramsMap.put("taskname", MessageFormat.format(ResManager.loadKDString("{0}任务",
                    "ActivityCommonPlugin_2", "hr-htm-formplugin"), getTaskName()));
            // Only the first, newest record gets "1".
            if (index == 0) {
                paramsMap.put("isShowBlank", "1");
            } else {
                paramsMap.put("isShowBlank", "0");
            }
            showParameter.setCustomParams(paramsMap);
            // The target key matches the child panel keys made in buildLogPanel, so record n lands
            // in logpanel n.
            showParameter.getOpenStyle().setTargetKey(LOG_PANEL + index);
            showParameter.setSendToClient(true);
            this.getView().showForm(showParameter);
        }

    }

    private void buildLogPanel(int size) {
        // The logpanel control's metadata is rebuilt at run time as a column with one child per
        // record. For example, size 3 gives children logpanel0, logpanel1 and logpanel2.
        FlexPanelAp headPanelAp = new FlexPanelAp();
        headPanelAp.setId(LOG_PANEL);
        headPanelAp.setName(new LocaleString(MessageFormat.format(ResManager.loadKDString("{0}日志",
                "ActivityCommonPlugin_3", "hr-htm-formplugin"), getTaskName())));
        headPanelAp.setKey(LOG_PANEL);
        headPanelAp.setDirection(COLUMN);
        headPanelAp.setJustifyContent("flex-start");
        headPanelAp.setAlignItems("center");

        // 添加内部FlexPanelAp控件
        for (int i = 0; i < size; i++) {
            FlexPanelAp flexPanelAp = createLogItemPanelBuilder(LOG_PANEL + i).build();
            headPanelAp.getItems().add(flexPanelAp);
        }

        // The new metadata replaces the existing logpanel control on the client.
        this.getView().updateControlMetadata(LOG_PANEL, headPanelAp.createControl());
    }

    private static HRFlexPanelAp.Builder createLogItemPanelBuilder(String flexKey) {
        // Each child is a centred row that neither grows nor shrinks and responds to clicks.
        return (new HRFlexPanelAp.Builder(flexKey)).setDirection("row")
                .setJustifyContent("center").setAlignItems("center").setGrow(0).setShrink(0)
                .setClickable(true);
    }

    /**
     * 设置单据头
     */
    private void setBillHead() {
        IDataModel model = this.getModel();
        DynamicObject billDy = model.getDataEntity();
        this.setLblText("lbl_handler",
                IActivityHandleService.getInstance().getHandlerNames(billDy));

        this.setActivityStatusInfo();

        // SLA
        String activityStatus = getActivityStatus();
        // Terminated, rejected and withdrawn tasks show no remaining days.
        String[] noDaysRemainingStatus = {ActivityStatusBaseEnum.TERMINATED.getValue(),
                ActivityStatusBaseEnum.REJECTED.getValue(), ActivityStatusBaseEnum.WITHDRAWED.getValue()};
        try {
            long ssctaskid = billDy.getLong("activityins.ssctaskid");
            // The SLA branch runs only when the activity instance has a positive shared-service
            // task id. Otherwise the bill's own dates are used below.
            if (ssctaskid > 0) {
                List<Long> ssctaskidList = new ArrayList<>();
                ssctaskidList.add(ssctaskid);
                Map<Long, SLATimeInfoDTO> slaInfosMap = SSCSLAServiceHelper.getSLAInfoByIds(ssctaskidList);
                SLATimeInfoDTO slaTimeInfoDTO = slaInfosMap.get(ssctaskid);
                if (null == slaTimeInfoDTO) {
                    // With no SLA info the method returns without the fallback, so neither day
                    // label is set.
                    return;
                }
                LOG.info("###ActivityCommonPlugin.setBillHead#SSCSLAServiceHelper.getSLAInfoByIds, ssctaskid:{}, slaTimeInfoDTO:{}", ssctaskid, slaTimeInfoDTO.toString());

                // The bill's createtime is replaced by the SLA creation time.
                model.setValue("createtime", slaTimeInfoDTO.getCreateTime());

                if (ActivityStatusBaseEnum.COMPLETED.getValue().equals(activityStatus)) {  // 流程完结，计算耗时(天)
                    Date finishDate = billDy.getDate("activityins.handletime");
                    // For a completed task, the consumed days run from the SLA creation time to
                    // the instance's handle time.
                    setLblText("lbl_consume", QuitDateUtils.getDateDiff(slaTimeInfoDTO.getCreateTime(), finishDate));
                    model.setValue("finishdate", finishDate);
                } else if (Arrays.stream(noDaysRemainingStatus).anyMatch(a -> activityStatus.equals(a))) {   // 终止状态
                    setLblText("lbl_daysremaining", "");
                    model.setValue("deadline", slaTimeInfoDTO.getLatestdFinishTime());
                } else {
                    setLblText("lbl_daysremaining", slaTimeInfoDTO.getRemainingDays());
                    model.setValue("deadline", slaTimeInfoDTO.getLatestdFinishTime());
                }
                // The values set above are for display only, so the model is marked unchanged and
                // the page does not count as edited.
                model.setDataChanged(false);
                return;
            }
        } catch (Exception e) {
            // Any failure, including one from the SLA service, is logged and rethrown as a system
            // error, which aborts the binding.
            LOG.error("ActivityCommonPlugin.setSLA.error:", e);
            throw new KDException(e, BosErrorCode.systemError);
        }

        // 完成耗时
        Date finishDate = billDy.getDate("finishdate");
        // 剩余天数
        if (Arrays.stream(noDaysRemainingStatus).anyMatch(a -> activityStatus.equals(a))) {
            setLblText("lbl_daysremaining", "");
        } else if (ObjectUtils.isEmpty(finishDate)) { // 已完成展示耗时，否则展示剩余
            Date deadLine = billDy.getDate("deadline");
            // 剩余时间
            if (deadLine != null) {
                setLblText("lbl_daysremaining", QuitDateUtils.getDateDiff(new Date(), deadLine));
            }
        } else {
            // A finished bill shows the days from its trigger time to its finish date.
            Date createTime = billDy.getDate("triggertime");
            // 耗时时间
            setLblText("lbl_consume", QuitDateUtils.getDateDiff(createTime, finishDate));
        }
    }

    /**
     * 设置文本
     */
    protected void setLblText(String key, String text) {
        // The control under this key must be a Label, or the cast fails.
        Label label = this.getControl(key);
        label.setText(text);
    }

    /**
     * 设置活动状态
     */
    private void setActivityStatusInfo() {
        String activityStatus = this.getActivityStatus();
        // The status value is looked up in the style enum's cache. An unknown status creates no
        // label.
        ActivityStatusStyleEnum activityStatusEnum = ActivityStatusStyleEnum.STATUS_CACHE.get(activityStatus);
        if (activityStatusEnum == null) {
            return;
        }
        // A status label with the enum's style and value is created in place of lbl_status for the
        // "pc" client.
        QuitPageUtils.createActivityLabelAp(this.getView(), "lbl_status",
                activityStatusEnum.getStyle(), activityStatusEnum.getValue(),
                "pc");
    }

    private void setButtonVisible() {
        // 管理员入口，不需要展示授权
        if (this.isManager()) {
            this.getView().setVisible(Boolean.FALSE, CONSENT);
        }
    }

    /**
     * The record id comes from the bill show parameter, or else from the "pkId" custom parameter.
     * The record is loaded by the form's entity type, and each handler's fbasedataid.id is
     * compared as text with the current user id. For example, handlers 1001 and 1002 with current
     * user 1002 give size 1 and so true. A record with no handlers gives false.
     */
    private boolean isHandler(FormShowParameter formShowParameter) {
        Object pkId;
        if (formShowParameter instanceof BillShowParameter) {
            pkId = ((BillShowParameter) formShowParameter).getPkId();
        } else {
            pkId = formShowParameter.getCustomParam("pkId");
        }
        String entityTypeId = formShowParameter.getFormConfig().getEntityTypeId();
        DynamicObject dy = CommonRepository.queryDynamicObjectByPk(entityTypeId,
                null,
                Long.parseLong(pkId.toString()));
        DynamicObjectCollection handlers = dy.getDynamicObjectCollection("activityins.handlers");
        int size = handlers == null ? 0 : handlers.stream()
                .filter(item -> HRStringUtils.equals(String.valueOf(RequestContext.get().getCurrUserId()),
                        item.getString("fbasedataid.id")))
                .mapToInt(item -> 1).sum();
        return size > 0;
    }

}
