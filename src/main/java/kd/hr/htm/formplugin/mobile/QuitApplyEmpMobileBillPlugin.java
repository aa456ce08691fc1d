/*
 * Drives the mobile employee quit-application bill: it can swap the opened form for a configured
 * page, fills date and attachment defaults after binding, reacts to field edits, and builds the
 * activity "handling status" area. After binding, showHandlePanel asks IActivityHandleService for
 * activities by status, builds nested flex panels and child forms for them, and stores each count
 * in the page cache. tabSelected, setAllHandleControl and handleHandleFlexOpen later read those
 * counts to decide which panels and which expand/collapse control to show. The collapsed/expanded
 * state is one page-cache key that flips on every handleHandleFlexOpen call. beforeDoOperation
 * fills defaults and runs validation, and afterDoOperation handles navigation, refresh and status
 * changes.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.application.service.config.IFunctionVersionApplicationService;
import kd.hr.hpfs.business.infrastructure.client.hrpi.ChgReasonRepository;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.business.domain.util.QuitApplyChangeValueUtil;
import kd.hr.htm.business.infrastructure.client.hpfs.IHpfsDataService;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.hr.htm.common.enums.PageStatusEnum;
import kd.hr.htm.common.enums.YesNo;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;

/**
 * Listens to tab selection, clicks and F7 selection; registerListener attaches this instance to
 * the matching controls.
 */
public final class QuitApplyEmpMobileBillPlugin extends AbstractMobBillPlugIn implements UploadListener, TabSelectListener, BeforeF7SelectListener {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyEmpMobileBillPlugin.class);

    // 处理情况面板
    private static final String PANEL_HANDLE_CONTROL = "panel_handle_control";

    //C端displayname
    private static final String CONTRACTENDDATE_DISPLAYNAME="离职日期";

    // 处理情况面板展开时面板
    private static final String PANEL_HANDLE_UP = "panel_handleup";

    // 处理情况面板折叠时面板
    private static final String PANEL_HANDLE_DOWN = "panel_handledown";

    // 展开时显示第一项
    private static final String PANEL_ALL_SHOW = "panel_all_show";
    /**
     * Each activity panel key is a prefix; its child containers get the prefix plus an index, e.g.
     * panel_all_show0, then panel_all_other1 and panel_all_other2.
     */
    private static final String PANEL_ALL_OTHER = "panel_all_other";
    private static final String PANEL_PENDING_SHOW = "panel_pending_show";
    private static final String PANEL_PENDING_OTHER = "panel_pending_other";
    private static final String PANEL_FINISH_SHOW = "panel_finish_show";
    private static final String PANEL_FINISH_OTHER = "panel_finish_other";

    // 面板之间的间隔
    private static final String PANEL_GAP = "panel_gap";

    // 预估信息
    private static final String TASK_ESTIMATE = "task_estimate";
    /**
     * Estimate labels are keyed lbl_estimate plus index; the first two go into the show panel and
     * the rest into the other panel.
     */
    private static final String PANEL_ESTIMATE_OTHER = "panel_estimate_other";
    private static final String PANEL_ESTIMATE_SHOW = "panel_estimate_show";
    private static final String LBL_ESTIMATE = "lbl_estimate";

    //页签面板
    private static final String TABAP = "tabap";

    //全部的key值
    private static final String TAB_ALL = "tab_all";

    //待处理key值
    private static final String TAB_PENDING = "tab_pending";

    //已处理的key值
    private static final String TAB_FINISH = "tab_finish";


    // 点击收缩标识
    private static final String OP_HANDLE_DOWN = "donothing_handledown";

    // 点击展开标识
    private static final String OP_HANDLE_UP = "donothing_handleup";

    // 缓存已打开的处理面板，是否打开时已关闭
    private static final String CACHE_HANDLE_OPEN = "cache_handle_open";
    /**
     * These counts are stored as decimal strings by showHandlePanel and parsed by the tab and
     * toggle logic, where a missing value counts as 0.
     */
    private static final String CACHE_ESTIMATE_SIZE = "cache_estimate_size";
    private static final String CACHE_ALL_SIZE = "cache_all_size";
    private static final String CACHE_PENDING_SIZE = "cache_pending_size";
    private static final String CACHE_FINISH_SIZE = "cache_finish_size";

    //申请依据
    private static final String APPLY_FLEX = "applyflex";
    /**
     * Both apply controls get click listeners, and click hands their events to
     * QuitPageUtils.clickApplyFlex.
     */
    private static final String APPLY_VEC = "applyvec";

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        IFormView view = getView();
        // The tab control is used without a null check, so the form must contain tabap;
        // the two reason fields below are optional.
        Tab tab = view.getControl(TABAP);
        tab.addTabSelectListener(this);
        addClickListeners(APPLY_VEC);
        addClickListeners(APPLY_FLEX);
        BasedataEdit chgReasonEdit = getView().getControl("chgreason");
        if (chgReasonEdit != null) {
            chgReasonEdit.addBeforeF7SelectListener(this);
        }
        BasedataEdit personReasonEdit = getView().getControl("personreason");
        if (personReasonEdit != null) {
            personReasonEdit.addBeforeF7SelectListener(this);
        }
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt){
        // Both reason fields share one filter: only ids that ChgReasonRepository returns for
        // change event id 1070 can be picked.
        String fieldKey = evt.getProperty().getName();
        //对于HR人员异动申请单字段加入过滤条件
        if ("chgreason".equals(fieldKey)|| "personreason".equals(fieldKey)) {
            List<Long> ids = ChgReasonRepository.getIdByChgEventId(1070L);
            QFilter qFilter = new QFilter("id", "in", ids);
            evt.addCustomQFilter(qFilter);
        }


    }
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Every click is passed on, together with the model and view, and QuitPageUtils decides
        // what to do based on the event source.
        QuitPageUtils.clickApplyFlex(evt,getModel(),getView());
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        // Runs before the form is built, so changing the form id here changes which page opens.
        super.preOpenForm(evt);
        BillShowParameter billShowParameter  = (BillShowParameter) evt.getSource();
        String appId = billShowParameter.getAppId();
        // The parameter's own checkRightAppId wins; the custom parameter of the same name is only
        // a fallback when the first is empty.
        String checkRightAppId = StringUtils.isNotEmpty(billShowParameter.getCheckRightAppId()) ? billShowParameter.getCheckRightAppId()
                : billShowParameter.getCustomParam("checkRightAppId");
        billShowParameter.setCustomParam("checkRightAppId",checkRightAppId);
        String formId = billShowParameter.getFormId();
        // 按功能版本配置替换为对应的移动端表单
        if(formId.equals("htm_quitapplyemp_mob") || formId.equals("htm_quitapplyemp")) {
            // The page is looked up in the function-version configuration for htm_quitapply and
            // emp_apply; a target "x" opens as "x_mob".
            String targetPage = IFunctionVersionApplicationService.getInstance().getTargetPage("htm_quitapply", "emp_apply");
            LOGGER.info("QuitApplyEmpMobileBillPlugin.preOpenForm,formId=={},appid=={},checkRightAppId=={}, targetPage=={}",
                    formId,appId,checkRightAppId,targetPage);
            //当前展示的实体和客户版对应的实体定义相同的时候才生效
            if(HRStringUtils.isNotEmpty(targetPage) && FormMetadataCache.getFormConfig(targetPage).getEntityTypeId()
                    .equals(evt.getFormShowParameter().getFormConfig().getEntityTypeId()
                    )) {
                billShowParameter.setFormId(targetPage + "_mob");

            }
        }
        Map<String, Object> customParams = billShowParameter.getCustomParams();
        // Because && binds tighter than ||, fromHrobs is true if hrobs_mob is "1", or if the app
        // id is hraia, or if a non-empty checkRightAppId is hraia.
        boolean fromHrobs = customParams.containsKey("hrobs_mob") &&
                customParams.get("hrobs_mob").equals("1") ||
                "hraia".equals(appId) ||
                (StringUtils.isNotEmpty(checkRightAppId) && "hraia".equals(checkRightAppId));
        // formId was read before any swap, so this test uses the form id that was requested.
        if ("htm_quitapplyemp_mob".equals(formId)
                && ( "hssc".equals(appId) || fromHrobs)) {
            QuitApplyServicehelper.handleEmpApplyLoad(evt);
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        // isChanged is read before any defaults are set so that the final step can undo the dirty
        // flag those setters raise.
        super.afterBindData(evt);
        IFormView formView = getView();
        IDataModel dataModel = getModel();

        formView.setVisible(Boolean.TRUE, "flex_apply");
        boolean isChanged = dataModel.getDataChanged();
        QuitApplyServicehelper.setAddNewDefault(dataModel, formView.getFormShowParameter());
        QuitApplyEmpServiceHelper.setBillHeader(getModel(), getView());
        showHandlePanel(dataModel);
        handleHandleFlexOpen();
        QuitPageUtils.setNameAndNumber(getView());
        //设置计算默认值
        Date contractEndDate = getModel().getDataEntity().getDate("contractenddate");
        // The derived quit date is one day after the contract end date, so a contract ending on
        // day N gives day N+1. Each of the three fields is filled only when it is still empty, so
        // values the user entered are kept.
        if (contractEndDate != null) {
            //离职日期默认加-合同到期日期的下一天
            Date quitDate = HRDateTimeUtils.addDay(contractEndDate, 1L);
            //生效日期默认离职日期
            if (getModel().getValue("b_effectivedate") == null) {
                getModel().setValue("b_effectivedate", quitDate);
            }
            //员工状态表开始日期默认离职日期
            if (getModel().getValue("ba_e_startdate") == null) {
                getModel().setValue("ba_e_startdate", quitDate);
            }
            //任职记录开始日期默认离职日期
            if (getModel().getValue("bb_a_startdate") == null) {
                getModel().setValue("bb_a_startdate", quitDate);
            }
        }
        // The status is compared as text. View mode shows the default attachment image; any other
        // mode hides defaultflex and shows the attachment panel.
        OperationStatus status= getView().getFormShowParameter().getStatus();
        LOGGER.info("mobbillstatus1=={}", status.toString());
        if(HRStringUtils.equals(status.toString(),OperationStatus.VIEW.toString())){
            QuitPageUtils.setAttachmentDefaultImage(getView());
        }else{
            getView().setVisible(Boolean.FALSE,"defaultflex");
            getView().setVisible(Boolean.TRUE,"attachmentpanel");
        }
        //HR审批流办理页面
        String formId = formView.getFormShowParameter().getFormId();
        // On the HR audit handling page the attachment panel is always shown, overriding the
        // view-mode branch above.
        if("htm_hrauditev2_ly_mob".equals(formId)){
            getView().setVisible(Boolean.TRUE,"attachmentpanel");
        }

        //从流程打开且当前节点不是AuditTask7时,离职附件不可编辑
        FormShowParameter billShowParameter  = getView().getFormShowParameter();
        // Attachments stay visible there but are read-only when the page was opened from workflow
        // at any node other than AuditTask7.
        if("htm_hrauditev2_ly_mob".equals(formId)
                && "WF".equals(billShowParameter.getCustomParam("SOURCE"))
                && !"AuditTask7".equals(billShowParameter.getCustomParam("CURNODE"))){
            getView().setEnable(Boolean.FALSE,"attachmentpanel");
        }

        //如果申请类型为申请的话,需要将撤销提交按钮隐藏
        if(HRStringUtils.equals(dataModel.getDataEntity().getString("applytype"), QuitApplyTypeEnum.APPLY.getName())){
            getView().setVisible(Boolean.FALSE,"barunsubmit");
        }
        // If the bill was clean on entry, it is marked clean again, so the defaults set above do
        // not count as user edits.
        if (!isChanged) {
            dataModel.setDataChanged(false);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        // Only the first entry of the change set is used as the new value.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        IDataModel model = getModel();
        // Each helper checks the property name itself, so all four run on every change before the
        // switch below.
        QuitApplyServicehelper.handlePersonChange(getModel(), getView(), propertyName, newValue,"mobile");
        IFormView view = getView();
        DynamicObject data = model.getDataEntity();
        // The last argument is true whenever the apply type is not EMP.
        QuitApplyServicehelper.handleExpectQuitDateChange(view, model, propertyName, newValue,!HRStringUtils.equals(data.getString("applytype"), QuitApplyTypeEnum.EMP.getName()));
        QuitApplyServicehelper.handleAdminOrgChange(model, propertyName, newValue);
        QuitApplyServicehelper.handleJobChange(model, propertyName, newValue);

        switch (propertyName) {
            case "contractenddate":
                //设置拟离职日期
                Label label = getView().getControl("lblexpectquitdate");
                // The label is refreshed from the stored model value, not from newValue, and only
                // when that value is non-null.
                if(label != null && getModel().getDataEntity().getDate("contractenddate") != null){
                    label.setText(HRDateTimeUtils.format(getModel().getDataEntity().getDate("contractenddate"), "yyyy-MM-dd"));
                }
                // The early return keeps a cleared date from reaching
                // QuitApplyChangeValueUtil.setDate.
                if (newValue == null) {
                    return;
                }
                QuitApplyChangeValueUtil.setDate(getModel().getDataEntity(), (Date) newValue);
                break;
            case "lastworkdate":
                Date lastWorkDate = (Date) newValue;
                Date contractEndDate = (Date) getModel().getValue("contractenddate");
                IDataEntityProperty lastWorkDateProperty = getModel().getProperty("lastworkdate");
                // The contract end date is truncated to midnight before the comparison, so a last
                // work date later than that day is rejected and the field is cleared. A null value
                // never reaches the check.
                if (lastWorkDate != null && contractEndDate != null && HRDateTimeUtils.dayAfter(lastWorkDate, QuitDateUtils.setDateZero(contractEndDate))) {
                    // The message uses the last work date's own display name together with a fixed
                    // label for the contract end date.
                    view.showErrorNotification(String.format(ResManager.loadKDString("%1$s应早于或等于%2$s。", "QuitApplyServicehelper_5", "hr-htm-formplugin"), lastWorkDateProperty.getDisplayName().getLocaleValue(), CONTRACTENDDATE_DISPLAYNAME));
                    getModel().setValue(propertyName, null);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate opSource = (FormOperate)args.getSource();
        String key = opSource.getOperateKey();
        // On save or submit, when an action is set but the labor relation status is empty, the
        // rule's default values are fetched. The status is filled only when exactly one candidate
        // exists; with zero or several it stays empty.
        if(Arrays.asList("save", "submit").contains(key)){
            DynamicObject affaction = getModel().getDataEntity().getDynamicObject("affaction");
            DynamicObject aLaborrelStatus = getModel().getDataEntity().getDynamicObject("ba_e_laborrelstatus");
            if(!HRObjectUtils.isEmpty(affaction) && HRObjectUtils.isEmpty(aLaborrelStatus)){
                long actionId = affaction.getLong("id");
                DynamicObjectCollection mapDefaultValues = IHpfsDataService.getInstance().getNewChgRuleMapDefaultValues(actionId, "laborrelstatus");
                if(mapDefaultValues.size() == 1){
                    getModel().setValue("ba_e_laborrelstatus", mapDefaultValues.get(0));
                }
            }
        }
        // Both validations run for every operation key; the helpers decide which keys they apply
        // to.
        QuitApplyServicehelper.empEditValidate(args, getView());
       	QuitApplyServicehelper.empUnsubmitValidate(args, getView());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        // Order matters: the toggle and the status change run before the refresh below, so the
        // refreshed form binds with the VIEW status that afterBindData reads.
        clickHandleFlex(key);
        updateOperationStatus(args, key);
        // Every key other than delete goes to afterSubmit, which acts only on a successful submit.
        if ("delete".equals(key)) {
            afterDelete(key, args);
        } else {
            afterSubmit(key, args);
        }
        if (("save".equals(key) || "unsubmit".equals(key)) && args.getOperationResult().isSuccess()) {
            this.getView().invokeOperation("refresh");
        }
        // A successful modify puts the view into edit mode.
        if("modify".equals(key) && args.getOperationResult().isSuccess()){
            getView().setStatus(OperationStatus.EDIT);
        }
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String key = tabSelectEvent.getTabKey();
        IPageCache cache =getPageCache();
        IFormView view = this.getView();
        // For the pending and finished tabs the expand control is shown only when there is more
        // than one activity. The first activity always sits in the show panel, so a single
        // activity has nothing to expand.
        if(TAB_PENDING.equals(key)){
            String pendingSize = cache.get(CACHE_PENDING_SIZE);
            int size = HRStringUtils.isEmpty(pendingSize) ? 0 : Integer.parseInt(pendingSize);
            view.setVisible(size > 1 ? Boolean.TRUE : Boolean.FALSE,PANEL_HANDLE_CONTROL);
        }else if(TAB_FINISH.equals(key)){
            String finishSize = cache.get(CACHE_FINISH_SIZE);
            int size = HRStringUtils.isEmpty(finishSize) ? 0 : Integer.parseInt(finishSize);
            view.setVisible(size > 1 ? Boolean.TRUE : Boolean.FALSE,PANEL_HANDLE_CONTROL);
        }else if(TAB_ALL.equals(key)){
            setAllHandleControl(cache, view);
        }
    }

    /**
     * On the all tab the control appears when there is more than one activity, or more than two
     * estimate labels, because only the first two labels sit in the always-visible panel. For
     * example, one activity and three estimates shows the control.
     */
    private void setAllHandleControl(IPageCache cache, IFormView view) {
        String allSize = cache.get(CACHE_ALL_SIZE);
        int size = HRStringUtils.isEmpty(allSize) ? 0 : Integer.parseInt(allSize);
        String estimateSize = cache.get(CACHE_ESTIMATE_SIZE);
        int otherSize = HRStringUtils.isEmpty(estimateSize) ? 0 : Integer.parseInt(estimateSize);
        view.setVisible((size > 1 || otherSize > 2) ? Boolean.TRUE : Boolean.FALSE,PANEL_HANDLE_CONTROL);
    }


    // 提交处理
    private void afterSubmit(String key, AfterDoOperationEventArgs args) {
        // On a successful submit the mutex lock on the view is released and the current form is
        // replaced by htm_operatesuccess. That page receives the bill id, a view-type marker, an
        // image and the success text.
        if ("submit".equals(key) && args.getOperationResult().isSuccess()) {
            Map<String, Object> params = new HashMap<>(16);
            params.put("type", PageStatusEnum.VIEW.getValue());
            params.put("id", getModel().getValue("id"));
            params.put("url", "images/mobile/emotion/gyl_success_3336_192.png");
            params.put("content", ResManager.loadKDString("您的离职申请已成功提交。", "QuitApplyEmpMobileBillPlugin_1", "hr-htm-formplugin"));
            MutexHelper.release(this.getView());
            QuitPageUtils.showMobileForm(this.getView(), "htm_operatesuccess", "htm_quitapplyemp_mob", ShowType.InCurrentForm, params);
        }
    }

    // 删除后关闭当前离职申请单
    private void afterDelete(String key, AfterDoOperationEventArgs args) {
        // After a successful delete the bill view is closed; the key check repeats the caller's
        // test.
        if ("delete".equals(key) && args.getOperationResult().isSuccess()) {
            this.getView().close();
        }
    }

    /**
     * 处理情况
     *
     * @param dataModel 数据模型
     */
    public void showHandlePanel(IDataModel dataModel) {
        // For bill status G or A nothing is built and no counts are cached, so later lookups find
        // null, which the parsing code treats as 0.
        String billStatus = dataModel.getDataEntity().getString("billstatus");
        if(HRStringUtils.equals("G", billStatus) || HRStringUtils.equals("A", billStatus)) {
            return;
        }
        IPageCache cache = getPageCache();
        // Each call queries the service separately: a null status returns all activities, and the
        // other two calls return only processing or only completed ones.
        int allSize = initActivity(null, PANEL_ALL_SHOW, PANEL_ALL_OTHER);
        cache.put(CACHE_ALL_SIZE, String.valueOf(allSize));
        int pendingSize = initActivity(ActivityStatusStyleEnum.PROCESSING.getStatus(), PANEL_PENDING_SHOW, PANEL_PENDING_OTHER);
        cache.put(CACHE_PENDING_SIZE, String.valueOf(pendingSize));
        int finishSize = initActivity(ActivityStatusStyleEnum.COMPLETED.getStatus(), PANEL_FINISH_SHOW, PANEL_FINISH_OTHER);
        cache.put(CACHE_FINISH_SIZE, String.valueOf(finishSize));
        int estimateSize = initEstimateActivity();
        cache.put(CACHE_ESTIMATE_SIZE, String.valueOf(estimateSize));
    }
    /**
     * 初始化活动节点
     *
     * @param status     活动状态
     * @param showKey    活动（面板）第一项
     * @param otherKey   活动（面板）其余项
     */
    private int initActivity(String status, String showKey, String otherKey) {
        // Returns the activity count and builds nothing when it is zero. Containers are created
        // before showForm targets them. With three activities the forms go into showKey0,
        // otherKey1 and otherKey2. Every child form gets the shared handler map and its own
        // ActivityBean.
        Tuple<List<ActivityBean>, Map<String, String>> activityInfo = IActivityHandleService.getInstance().getActivitiesByStatus(getModel().getDataEntity().getLong("id"), status);
        int size = activityInfo.item1.size();
        if (size == 0) {
            return 0;
        }
        createDefaultShowPanel(showKey);
        createOtherShowPanel(otherKey, size);

        for (int index = 0; index < size; index++) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("htm_activitypanelmob");
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            Map<String, Object> params = new HashMap<>(16);
            params.put("handler", activityInfo.item2);
            params.put("activityInfo", activityInfo.item1.get(index));
            showParameter.setCustomParams(params);
            String targetKey = index == 0 ? showKey : otherKey;
            showParameter.getOpenStyle().setTargetKey(targetKey + index);
            this.getView().showForm(showParameter);
        }
        return size;
    }

    /**
     * 创建默认显示项
     *
     * @param key       活动ID前缀
     */
    private void createDefaultShowPanel(String key) {
        // The container's metadata is replaced by a column panel holding a single child keyed by
        // the prefix plus 0, which receives the first activity form.
        FlexPanelAp headPanelAp = QuitPageUtils.createColumnFlexPanel(key).build();
        HRFlexPanelAp.Builder flexPanelBuilder = QuitPageUtils.createColumnFlexPanel(key + 0);
        headPanelAp.getItems().add(flexPanelBuilder.build());
        getView().updateControlMetadata(key, headPanelAp.createControl());
    }

    /**
     * 创建其余显示项
     *
     * @param key       活动ID前缀
     * @param size      活动个数
     */
    private void createOtherShowPanel(String key, int size) {
        // Children run from index 1 to size-1 with an 8px top gap, matching the indexes
        // initActivity targets. With size 1 the container is rebuilt with no children.
        FlexPanelAp headPanelAp = QuitPageUtils.createColumnFlexPanel(key).build();
        for(int index = 1; index < size;index++){
            HRFlexPanelAp.Builder flexPanelBuilder = QuitPageUtils.createColumnFlexPanel(key + index);
            flexPanelBuilder.setMarginTop("8px");
            headPanelAp.getItems().add(flexPanelBuilder.build());
        }
        getView().updateControlMetadata(key, headPanelAp.createControl());
    }

    private int initEstimateActivity() {
        // Estimates are fetched with a status of a single space, which differs from the statuses
        // used for the three tabs. For each one, a grey 14px label showing the activity name is
        // built. Indexes 0 and 1 go to the show panel and the rest to the other panel, so five
        // estimates split 2 and 3. With zero estimates neither panel is touched.
        Tuple<List<ActivityBean>, Map<String, String>> activityInfo = IActivityHandleService.getInstance().getActivitiesByStatus(getModel().getDataEntity().getLong("id"), " ");
        int size = activityInfo.item1.size();
        if(size == 0){
            return size ;
        }
        FlexPanelAp headPanelAp = QuitPageUtils.createColumnFlexPanel(PANEL_ESTIMATE_SHOW)
                .setPaddingLeft("16px").build();

        FlexPanelAp otherPanelAp = QuitPageUtils.createColumnFlexPanel(PANEL_ESTIMATE_OTHER)
                .setPaddingLeft("16px").build();
        for (int index = 0; index < size; index++) {
            HRLabelAp.Builder labelAp = new HRLabelAp.Builder(LBL_ESTIMATE + index).setForeColor("#666666").setFontSize(14).setName(activityInfo.item1.get(index).getName()).setMarginTop("4px");
            LabelAp label =labelAp.build();
            if(index<2){
                headPanelAp.getItems().add(label);
            }else{
                otherPanelAp.getItems().add(label);
            }
        }
        getView().updateControlMetadata(PANEL_ESTIMATE_SHOW, headPanelAp.createControl());
        getView().updateControlMetadata(PANEL_ESTIMATE_OTHER, otherPanelAp.createControl());
        return size;
    }

    private void updateOperationStatus(AfterDoOperationEventArgs args, String key) {
        // Only the show parameter's status is set here; the refresh triggered in afterDoOperation
        // is what rebuilds the view in that status.
        if ("save".equals(key) && args.getOperationResult().isSuccess()) {
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
    }

    private void clickHandleFlex(String key) {
        // Only the expand and collapse operations toggle the panel; every other key is ignored.
        if (!(OP_HANDLE_DOWN).equals(key) && !(OP_HANDLE_UP).equals(key)) {
            return;
        }
        handleHandleFlexOpen();
    }

    /**
     * 单击展开与收缩处理情况面板
     */
    private void handleHandleFlexOpen() {
        // On the first call, made from afterBindData, nothing is cached yet, so the state is
        // treated as NO, the control visibility is set, and the area collapses. Collapsing stores
        // YES and expanding stores NO, so each later click flips the state.
        IPageCache cache = getPageCache();
        String isOpen = cache.get(CACHE_HANDLE_OPEN);
        IFormView view = this.getView();
        if (HRStringUtils.isEmpty(isOpen)) {
            isOpen = YesNo.NO.getValue();
            setAllHandleControl(cache, view);
        }
        String allSize = cache.get(CACHE_ALL_SIZE);
        if (YesNo.NO.getValue().equals(isOpen)) {
            view.setVisible(Boolean.FALSE, PANEL_GAP, PANEL_ALL_OTHER, PANEL_FINISH_OTHER, PANEL_PENDING_OTHER, PANEL_HANDLE_UP);
            // With no activities, collapsing keeps the estimate header and hides only the extra
            // estimates. With activities, the whole estimate block is hidden. A null count,
            // meaning nothing was cached, takes the non-zero branch.
            if ("0".equals(allSize)) {
                view.setVisible(Boolean.FALSE, PANEL_ESTIMATE_OTHER);
            } else {
                view.setVisible(Boolean.FALSE, TASK_ESTIMATE);
            }
            view.setVisible(Boolean.TRUE, PANEL_HANDLE_DOWN);
            cache.put(CACHE_HANDLE_OPEN, YesNo.YES.getValue());
        } else {
            view.setVisible(Boolean.TRUE, TASK_ESTIMATE, PANEL_ALL_OTHER, PANEL_FINISH_OTHER, PANEL_PENDING_OTHER, PANEL_HANDLE_UP);
            // When expanding with no activities, the extra estimates are shown and the gap is
            // dropped, since there is no activity block to separate them from.
            if ("0".equals(allSize)) {
                view.setVisible(Boolean.TRUE, PANEL_ESTIMATE_OTHER);
                view.setVisible(Boolean.FALSE, PANEL_GAP);
            } else {
                view.setVisible(Boolean.TRUE, PANEL_GAP);
            }
            view.setVisible(Boolean.FALSE, PANEL_HANDLE_DOWN);
            cache.put(CACHE_HANDLE_OPEN, YesNo.NO.getValue());
        }
        String estimateSize = cache.get(CACHE_ESTIMATE_SIZE);
        // No estimates hides the gap and the estimate block in either state. Otherwise, when there
        // are no activities, the container "panel_all" (PANEL_ALL_SHOW up to "_show") is hidden.
        if ("0".equals(estimateSize)) {
            view.setVisible(Boolean.FALSE, PANEL_GAP, TASK_ESTIMATE);
        } else if ("0".equals(allSize)) {
            view.setVisible(Boolean.FALSE, PANEL_ALL_SHOW.substring(0, PANEL_ALL_SHOW.indexOf("_show")));
        }
    }
}
