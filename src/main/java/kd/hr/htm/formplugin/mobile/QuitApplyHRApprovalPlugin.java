/*
 * Mobile form plugin for handling quit applications. registerListener wires clicks on applyvec and
 * applyflex, and adds F7 listeners for affaction and for the fields the helper picks.
 * beforeF7Select limits the affaction list to actions enabled for htm_quitapplybasebill and sets
 * list captions for every field. initialize switches the form to edit mode when the parent view
 * was opened with type "toHandle". Property changes go to three QuitApplyServicehelper handlers.
 * The donothing_paste operation copies the pre-quit employment info into the post-quit fields.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.hpfs.utils.ChgActionUtils;

/**
 * 离职申请办理单表单插件(手机)
 */
public final class QuitApplyHRApprovalPlugin extends AbstractMobBillPlugIn
    implements BeforeF7SelectListener {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyHRApprovalPlugin.class);
    private static final String OP_PASTE = "donothing_paste";
    private static final String APPLY_VEC = "applyvec";
    private static  final String APPLY_FLEX = "applyflex";

    @Override
    public void registerListener(EventObject object) {
        super.registerListener(object);
        this.addClickListeners(APPLY_VEC);
        this.addClickListeners(APPLY_FLEX);
        // The affaction control may be missing from the form, so the listener is added only when
        // it exists.
        BasedataEdit affactionEdit = this.getView().getControl("affaction");
        if (affactionEdit != null) {
            affactionEdit.addBeforeF7SelectListener(this);
        }
        // This plugin is also the listener for the helper's fields, so beforeF7Select receives
        // selections from all of them.
        QuitApplyEmpServiceHelper.addF7SelectListeners(this.getView(), this);
    }

    @Override
    public void initialize() {
        super.initialize();
        // When the form is opened without a parent view, the status set by the caller is kept.
        if (getView().getParentView() == null) {
            return;
        }
        String type = this.getView().getParentView().getFormShowParameter().getCustomParam("type");
        // The status is changed on the show parameter during initialize, before any data binding
        // happens.
        if (HRStringUtils.equals(type, "toHandle")) {
            getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
        }
    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        QuitApplyEmpServiceHelper.setBillHeader(this.getModel(), this.getView());
        QuitApplyEmpServiceHelper.setQuitInfoFieldMustInput(this.getView());
        QuitApplyEmpServiceHelper.setErmanInfoFieldMustInput(this.getView());
        QuitPageUtils.setNameAndNumber(getView());
        QuitPageUtils.setAttachmentDefaultImage(getView());
    }

    @Override public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        pasteBeforeQuitInfo(operateKey);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        QuitPageUtils.clickApplyFlex(evt, this.getModel(), this.getView());
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // The property name decides the filtering; only affaction gets an id filter.
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if ("affaction".equals(fieldKey)) {
            try {
                List<Long> actionIds = this.getActionResByBillSource();
                // The F7 list is limited to the enabled action ids; for example, if only ids 3 and
                // 7 are enabled, only those two rows are offered.
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", actionIds));
            } catch (Exception exception) {
                // Any failure is logged and rethrown as a system-error KDException, so the
                // selection does not open unfiltered.
                LOGGER.error(exception);
                throw new KDException(exception, BosErrorCode.systemError);
            }
        }
        // Runs for every F7 field, including affaction.
        QuitApplyEmpServiceHelper.setBaseDataListCaption(beforeF7SelectEvent);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        // Only the first entry of the change set is used as the new value.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        // All three handlers are called on every change, and each one receives the property name
        // to decide whether to act.
        QuitApplyServicehelper.handleAaffiliateadminorgChange(model, propertyName, newValue);
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, true);
        QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
    }

    private void pasteBeforeQuitInfo(String operateKey) {
        // Every other operation key is ignored.
        if (!OP_PASTE.equals(operateKey)) {
            return;
        }
        QuitApplyEmpServiceHelper.copyBeforeErmanInfoToAfter(this.getModel());
    }

    private List<Long> getActionResByBillSource() {
        // The entity number names the bill source whose enabled actions are allowed.
        return ChgActionUtils.getActionEnableByEntityId("htm_quitapplybasebill");
    }
}
