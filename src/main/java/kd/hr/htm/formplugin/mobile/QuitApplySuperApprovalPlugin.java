/*
 * Drives another mobile approval page for a resignation application, with the same start-up steps
 * as the other approval plugin but without filling default values or forcing edit status after
 * binding. registerListener hooks this class into base-data selection through
 * QuitApplyEmpServiceHelper, so beforeF7Select can set the caption of the selection list, and it
 * registers clicks on two controls. After any operation the operation key goes to clickErmanFlex,
 * and afterBindData calls handleErmanFlexOpen with false.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

public final class QuitApplySuperApprovalPlugin extends AbstractMobBillPlugIn implements BeforeF7SelectListener {

	private static final String APPLY_FLEX = "applyflex";
	private static final String APPLY_VEC = "applyvec";
    @Override
    public void registerListener(EventObject object) {
       // Passes this plugin as the listener, which is why the class implements
       // BeforeF7SelectListener.
       QuitApplyEmpServiceHelper.addF7SelectListeners(getView(),this);
		addClickListeners(APPLY_VEC);
		addClickListeners(APPLY_FLEX);
    }
    
    @Override
    public void afterBindData( EventObject object) {
        super.afterBindData(object);
        QuitApplyEmpServiceHelper.setBillHeader(getModel(),this.getView());
        QuitApplyEmpServiceHelper.setQuitInfoFieldMustInput(getView());
        QuitApplyEmpServiceHelper.handleErmanFlexOpen(this.getView(), Boolean.FALSE);
        QuitPageUtils.setNameAndNumber(this.getView());
        QuitPageUtils.setAttachmentDefaultImage(this.getView());
    }



    @Override
    public void initialize() {
        super.initialize();
        if (getView().getParentView() == null){
            return;
        }
        // The status is switched to edit only when the parent view's custom parameter "type"
        // equals "toHandle"; any other value or a missing parent view leaves it unchanged.
        String type = getView().getParentView().getFormShowParameter().getCustomParam("type");
        if (HRStringUtils.equals(type, "toHandle")) {
            getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
        }
    }

    @Override
    public void click( EventObject evt){
        super.click(evt);
        QuitPageUtils.clickApplyFlex(evt,getModel(),getView());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        QuitApplyEmpServiceHelper.clickErmanFlex(this.getView(),operateKey);
    }

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		QuitApplyEmpServiceHelper.setBaseDataListCaption(beforeF7SelectEvent);
	}
}
