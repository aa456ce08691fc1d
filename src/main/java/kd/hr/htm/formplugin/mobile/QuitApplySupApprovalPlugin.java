/*
 * Drives a mobile approval page for a resignation application. initialize may switch the page to
 * edit status when the parent view was opened with type "toHandle". afterBindData then fills the
 * header, makes the resignation fields required, loads default values only when the page is
 * already in edit status, sets name, number and the attachment image, and finally leaves the page
 * in edit status. Clicks on the two registered controls and every field change are handed to
 * shared helpers, so this class only wires page events to them.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * @Deacription 移动端离职申请审批界面插件
 *            
 */
public final class QuitApplySupApprovalPlugin extends AbstractMobBillPlugIn {
    /**
     * Keys of the two controls that registerListener subscribes to clicks; click passes every
     * click event on to QuitPageUtils.clickApplyFlex.
     */
    private static final String	APPLY_VEC		= "applyvec";
    private static final String	APPLY_FLEX		= "applyflex";

    /**
     * 数据绑定后
     *
     * @param eventObject 事件对象
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        QuitApplyEmpServiceHelper.setBillHeader(getModel(), getView());
        QuitApplyEmpServiceHelper.setQuitInfoFieldMustInput(getView());
        // Defaults are filled only if the page was in edit status before this method ran, for
        // example after initialize saw type "toHandle"; the status set at the end of this method
        // does not affect this check.
        if (getView().getFormShowParameter().getStatus().equals(OperationStatus.EDIT)) {
            QuitApplyEmpServiceHelper.setQuitInfoDefaultValue(getModel());
        }
        QuitPageUtils.setNameAndNumber(getView());
        QuitPageUtils.setAttachmentDefaultImage(getView());
        getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
    }

    /**
     * 页面初始化
     *
     */
    @Override
    public void initialize() {
        super.initialize();
        // Without a parent view there is no custom "type" to read, so the page keeps the status it
        // was opened with.
        if (getView().getParentView() == null){
            return;
        }
        String type = getView().getParentView().getFormShowParameter().getCustomParam("type");
        if (HRStringUtils.equals(type, "toHandle")) {
            getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
        }
    }

    /**
     * 操作执行完后
     *
     * @param afterDoOperationEventArgs 事件对象
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    /**
     * 按钮点击事件
     *
     * @param evt 事件对象
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        QuitPageUtils.clickApplyFlex(evt, getModel(), getView());
    }

    /**
     * 注册事件
     *
     * @param e 事件对象
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(APPLY_VEC);
        addClickListeners(APPLY_FLEX);
    }

    /**
     * 字段值发生变化事件
     *
     * @param evt 事件对象
     */
    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        final String propertyName = evt.getProperty().getName();
        final IDataModel model = this.getModel();
        final IFormView view = this.getView();
        // Only the first entry of the change set is read, so when several rows change at once both
        // handlers see only the first new value.
        final Object newValue = evt.getChangeSet()[0].getNewValue();
        // 合同到期日变化
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, true);

        // 最后工作日变化
        QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
    }
}
