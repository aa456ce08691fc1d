/*
 * Mobile plugin for a quit application bill shown inside an approval flow. After binding, it hands
 * the flex collapse state and the attachment images to helpers. It then writes the applicant's
 * name, number and avatar, plus the bill title, into the parent workflow view. Clicks on applyflex
 * and applyvec, registered in registerListener, go to QuitPageUtils.clickApplyFlex. Each finished
 * operation key is passed to QuitApplyEmpServiceHelper.clickErmanFlex and to clickApplyFlexOpen.
 * applyFlexOpen flips a group of panels between two states and keeps the current state in the page
 * cache.
 */
package kd.hr.htm.formplugin.mobile;

import java.text.MessageFormat;
import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.common.enums.YesNo;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * 离职审批单（手机端）
 */
public final class QuitApplyAuditMobPlugin extends AbstractMobBillPlugIn {

    private static final String PANEL_ATTACH = "attachap";
    /**
     * Page cache key holding a YesNo value for the current toggle state.
     */
    private static final String CACHE_APPLY_OPEN = "cache_apply_open";
    private static final String PANEL_UP = "panelup";
    private static final String PANEL_DOWN = "paneldown";
    private static final String OP_APPLY_DOWN = "donothing_applydown";
    private static  final String OP_APPLY_UP = "donothing_applyup";
    private static final String APPLY_VEC = "applyvec";
    private static final String APPLY_FLEX = "applyflex";

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        QuitApplyEmpServiceHelper.handleErmanFlexOpen(this.getView(), false);
        setWfBillHead();
        QuitPageUtils.setAttachmentDefaultImage(getView());
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        QuitPageUtils.clickApplyFlex(evt, this.getModel(), this.getView());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(APPLY_FLEX);
        this.addClickListeners(APPLY_VEC);
    }

    @Override public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        QuitApplyEmpServiceHelper.clickErmanFlex(this.getView(), operateKey);
        clickApplyFlexOpen(operateKey);
    }

    private void clickApplyFlexOpen(String operateKey) {
        if (!OP_APPLY_DOWN.equals(operateKey) && !OP_APPLY_UP.equals(operateKey)) {
            return;
        }
        applyFlexOpen();
    }

    private void applyFlexOpen() {
        IFormView view = this.getView();
        IPageCache cache = view.getPageCache();
        String isOpen = cache.get(CACHE_APPLY_OPEN);
        // A missing cache entry counts as NO, so the first toggle always takes the hiding branch.
        if (HRStringUtils.isEmpty(isOpen)) {
            isOpen = YesNo.NO.getValue();
        }
        // In the NO state, the reason, flow, attachment and up controls are hidden, paneldown is
        // shown and YES is stored. In the YES state the reverse happens and NO is stored. So a
        // first call hides, a second shows, and a third hides again.
        if (YesNo.NO.getValue().equals(isOpen)) {
            view.setVisible(Boolean.FALSE, "delayreason", "isviewflow",
                PANEL_ATTACH, PANEL_UP);
            view.setVisible(Boolean.TRUE, PANEL_DOWN);
            cache.put(CACHE_APPLY_OPEN, YesNo.YES.getValue());
        } else {
            view.setVisible(Boolean.TRUE, "delayreason", "isviewflow",
                PANEL_ATTACH, PANEL_UP);
            view.setVisible(Boolean.FALSE, PANEL_DOWN);
            cache.put(CACHE_APPLY_OPEN, YesNo.NO.getValue());
        }
    }

    private void setWfBillHead() {
        // The parent view is the workflow page that hosts this bill; the avatar and title are
        // written there, not on this view.
        IFormView wfMobView = this.getView().getParentView();
        // The applicant's name is read through the related property path on the bill's data
        // entity.
        String name = (String)this.getModel().getDataEntity().get("bb_em_tid.name");
        QuitPageUtils.setNameAndNumber(this.getView());
        String headSculpture = this.getModel().getDataEntity().getString("bb_em_tid.headsculpture");
        QuitPageUtils.setAvatar(wfMobView, "applierimg", HRImageUrlUtil.getImageFullUrl(headSculpture));
        Label billname = wfMobView.getControl("billname");
        // Without a billname label in the parent view, both the title and the sendFormAction call
        // are skipped.
        if (billname == null) {
            return;
        }
        billname.setText(MessageFormat.format(ResManager.loadKDString("{0}的离职申请单", "QuitApplyAuditMobPlugin_0", "hr-htm-formplugin"), name));
        // Pushes the changes made on the parent view so that the client page hosting the bill
        // updates.
        this.getView().sendFormAction(wfMobView);
    }
}
