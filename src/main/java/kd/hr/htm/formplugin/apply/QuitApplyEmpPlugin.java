/*
 * Drives the employee-side quit application form from opening to operations. Before opening, it
 * hands loading to QuitApplyServicehelper.handleEmpApplyLoad for certain entity, app and form
 * combinations. After binding, it applies defaults, embeds one activity panel per activity of a
 * saved bill, sets panel visibility and copies pre-quit information into the post-quit fields.
 * Every operation passes through two helper validations, and a successful modify switches the view
 * to edit status. The personreason lookup is narrowed by a filter hooked up in registerListener.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;

/**
 * 离职申请-员工端
 *
 */
public final class QuitApplyEmpPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {
    private static final Log LOGGER = LogFactory.getLog(QuitApplyEmpPlugin.class);
    /**
     * Key of the container that buildHandlePanel rebuilds; its children are keyed handle_panel0,
     * handle_panel1 and so on.
     */
    private static final String FLEX_HANDLE = "handle_panel";
    private static final String PANEL_QUITINFO = "panel_quitinfo";
    private static final String PANEL_PERSON = "panel_person";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering only when the control exists avoids a NullPointerException on layouts that
        // lack the personreason field.
        BasedataEdit personReasonEdit = this.getView().getControl("personreason");
        if (personReasonEdit != null) {
            personReasonEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        if ("personreason".equals(fieldKey)) {
            // 按变更类型所属的变更事件过滤
            QFilter qFilter = new QFilter("chgcategory.fbasedataid.chgevent.id", "=", 1070L);
            // 变更类型为空的原因同样可选
            qFilter.or("chgcategory.fbasedataid", "is null", null);
            // The filter is added on top of the lookup's own filters, so it can only narrow the
            // selectable reasons.
            evt.addCustomQFilter(qFilter);
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        BillShowParameter billShowParameter = (BillShowParameter) evt.getSource();
        // Copies the permission-check app id into the custom params so that it travels with the
        // show parameter.
        billShowParameter.setCustomParam("checkRightAppId", billShowParameter.getCheckRightAppId());
        String formId = billShowParameter.getFormId();
        String entityTypeId = billShowParameter.getFormConfig().getEntityTypeId();
        String appId = billShowParameter.getAppId();
        LOGGER.info("QuitApplyEmpPlugin.preOpenForm,formId=={},appId={}", formId, appId);
        // Loading is delegated when the entity type is htm_quitapplyemp opened under the hssc or
        // hraia app, or when the form id itself is htm_quitapplyemp_ai.
        if ("htm_quitapplyemp".equals(entityTypeId) && ("hssc".equals(appId) || "hraia".equals(appId))) {
            QuitApplyServicehelper.handleEmpApplyLoad(evt);
        }
        if ("htm_quitapplyemp_ai".equals(formId)) {
            QuitApplyServicehelper.handleEmpApplyLoad(evt);
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        FormShowParameter billShowParameter = this.getView().getFormShowParameter();
        String formId = billShowParameter.getFormId();
        // 审批流程中仅在 AuditTask7 节点允许编辑附件
        if ("htm_hrauditev2_ly".equals(formId) && "WF".equals(billShowParameter.getCustomParam("SOURCE"))) {
            // A missing CURNODE also fails this comparison, so the attachment panel is disabled in
            // that case as well.
            if (!"AuditTask7".equals(billShowParameter.getCustomParam("CURNODE"))) {
                getView().setEnable(Boolean.FALSE, new String[]{"attachmentpanel"});
            }
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        IDataModel dataModel = this.getModel();
        IFormView formView = this.getView();
        // The changed flag is captured before defaults are applied, so that values written during
        // binding don't leave an untouched form marked as modified; a flag that was already true
        // stays true.
        boolean isChanged = dataModel.getDataChanged();
        QuitApplyServicehelper.setAddNewDefault(dataModel, formView.getFormShowParameter());
        showHandlePanel();
        if (!isChanged) {
            dataModel.setDataChanged(false);
        }
        // 展开人员信息和离职信息面板
        Container person = this.getView().getControl(PANEL_PERSON);
        Container quitinfo =  this.getView().getControl(PANEL_QUITINFO);
        // Both controls are used without null checks, so the form must contain both panels.
        person.setCollapse(false);
        quitinfo.setCollapse(false);
        DynamicObject data = this.getModel().getDataEntity();
        if (HRStringUtils.equals(data.getString("applytype"), QuitApplyTypeEnum.QUICK.getName())) {
            // 快速申请时隐藏流程图按钮
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_viewflowchart"});
        }

        // A normal application hides the bar_termination button.
        if(HRStringUtils.equals(data.getString("applytype"), QuitApplyTypeEnum.APPLY.getName())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_termination"});
        }

        // 操作记录面板默认隐藏
        this.getView().setVisible(Boolean.FALSE, new String[]{"rightpanel"});
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        String billStatus = this.getModel().getDataEntity().getString("billstatus");
        // The operation record panel appears only for a bill not in add-new status, whose
        // billstatus is neither A nor G, and which has no SCENE custom param. For example, a saved
        // bill with status C and no SCENE shows the panel.
        if (!OperationStatus.ADDNEW.equals(status) && !"A".equals(billStatus) && !"G".equals(billStatus) && !isAuditView(this.getView())) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"rightpanel"});
        }


        // This runs after the rule above, so an hstc opening hides the panel even when that rule
        // showed it.
        hideAuditRecordByHSTC();

        //将离职前信息拷贝到离职后信息
        QuitApplyEmpServiceHelper.copyBeforeErmanInfoToAfter(dataModel);

    }

    /**
     * 以 hstc 方式打开时隐藏操作记录面板
     */
    private void hideAuditRecordByHSTC(){
        String showWay = this.getView().getFormShowParameter()
                .getCustomParam("showway");
        if(HRStringUtils.equals(showWay,"hstc")){
            this.getView().setVisible(Boolean.FALSE, new String[]{"rightpanel"});
        }
    }

    /**
     * Any non-null SCENE custom parameter counts as an audit view, whatever its value.
     */
    public static boolean isAuditView(IFormView formView) {
        Object scene = formView.getFormShowParameter().getCustomParam("SCENE");
        return scene != null;
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Both helpers are called for every operation, the edit check before the unsubmit check.
        QuitApplyServicehelper.empEditValidate(args,this.getView());
        QuitApplyServicehelper.empUnsubmitValidate(args,this.getView());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        // Switching to EDIT only after a successful modify keeps a failed modify from unlocking
        // the form.
        if ("modify".equals(key) && args.getOperationResult().isSuccess()) {
            this.getView().setStatus(OperationStatus.EDIT);
        }
    }


    private void showHandlePanel() {
        // 已保存的申请单为每个活动打开一个内容展示面板
        if (this.getModel().getDataEntity().getLong("id") == 0) {
            return;
        }
        // Activities are fetched twice for the same bill id: once with a null status and once with
        // a single-space status. The first list fills the lower panel indexes and the second list
        // the rest.
        Tuple<List<ActivityBean>, Map<String, String>> activityInfo = IActivityHandleService
                .getInstance().getActivitiesByStatus(this.getModel().getDataEntity().getLong("id"), null);
        // 查询状态为空格的活动
        Tuple<List<ActivityBean>, Map<String, String>> estimateInfo = IActivityHandleService
                .getInstance().getActivitiesByStatus(this.getModel().getDataEntity().getLong("id"), " ");
        int handleSize = activityInfo.item1.size();
        int size = handleSize + estimateInfo.item1.size();
        // The container must be rebuilt before the loop, because each showForm below targets a
        // child panel created here.
        buildHandlePanel(size);
        for (int index = 0; index < size; ++index) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("htm_activitypanel");
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            HashMap<String, Object> params = new HashMap<>(16);
            ActivityBean activityBean;
            // With 2 items in the first list and 3 in the second, size is 5: indexes 0–1 take
            // activityInfo items 0–1, and indexes 2–4 take estimateInfo items 0–2.
            if (index + 1 > handleSize) {
                activityBean = estimateInfo.item1.get(index - handleSize);
            } else {
                activityBean = activityInfo.item1.get(index);
            }

            params.put("activityInfo", activityBean);
            showParameter.setCustomParams(params);
            // The target key must match the child key that buildHandlePanel created for the same
            // index.
            showParameter.getOpenStyle().setTargetKey(FLEX_HANDLE + index);
            this.getView().showForm(showParameter);
        }

    }

    private void buildHandlePanel(int size) {
        // With no activities the container's metadata is left unchanged.
        if (size == 0) {
            return;
        }
        HRFlexPanelAp.Builder headPanelAp = QuitPageUtils.createColumnFlexPanel(FLEX_HANDLE);
        FlexPanelAp headPanel = headPanelAp.build();

        for (int index = 0; index < size; ++index) {
            HRFlexPanelAp.Builder quitHandle = QuitPageUtils.createColumnFlexPanel(FLEX_HANDLE + index);
            headPanel.getItems().add(quitHandle.build());
        }

        // Replaces the container's metadata with a column panel holding size child column panels,
        // keyed handle_panel0 up to handle_panel followed by size minus one.
        this.getView().updateControlMetadata(FLEX_HANDLE, headPanel.createControl());
    }
}
