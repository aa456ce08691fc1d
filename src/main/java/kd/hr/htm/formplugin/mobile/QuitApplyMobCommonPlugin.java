/*
 * Keeps the blacklist fields of a mobile quit form in step with the istoblacklist flag. After
 * binding, the blacklist type and reason are shown only when the stored flag is true. When the
 * flag changes to true, they are shown, the type becomes mandatory and the current user is
 * recorded as operator. When it changes to false, they are hidden and the operator, type and
 * reason are cleared.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.FieldEdit;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 *@Description 请确保页面上存在以下字段
 * istoblacklist 是否转入黑名单
 * toblacklistid 黑名单类型
 * toblacklistreasondes 转入黑名单原因
 * toblacklistoperator 转入黑名单操作者
 */
public final class QuitApplyMobCommonPlugin extends AbstractMobBillPlugIn {
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        setBlackListFieldVisible();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        Object newValue = evt.getChangeSet()[0].getNewValue();
        handleBlackList(propertyName, newValue, evt);
    }

    private void setBlackListFieldVisible() {
        // Reads the flag stored on the bound entity, so a reopened bill shows or hides the fields
        // to match its saved value.
        boolean flag = this.getView().getModel().getDataEntity().getBoolean("istoblacklist");
        this.getView().setVisible(Boolean.TRUE.equals(flag), "toblacklistid", "toblacklistreasondes");
    }

    private void handleBlackList(String propertyName, Object newValue, PropertyChangedArgs evt) {
        if (!HRStringUtils.equals("istoblacklist", propertyName)) {
            return;
        }
        // A null value hides the fields and sets the operator to 0, but leaves the type and reason
        // values unchanged.
        if (null == newValue) {
            this.getView().setVisible(Boolean.FALSE, "toblacklistid", "toblacklistreasondes");
            this.getView().getModel().setValue("toblacklistoperator", 0L);
            return;
        }
        if (Boolean.TRUE.equals(newValue)) {
            this.getView().setVisible(Boolean.TRUE, "toblacklistid", "toblacklistreasondes");
            FieldEdit fieldEdit = this.getView().getControl("toblacklistid");
            // The type field becomes required when the flag is switched on in this handler.
            fieldEdit.setMustInput(true);
            // Records the id of the user making the change as the operator.
            this.getView().getModel().setValue("toblacklistoperator", RequestContext.get().getCurrUserId());
        } else {
            this.getView().setVisible(Boolean.FALSE, "toblacklistid", "toblacklistreasondes");
            // Turning the flag off clears the operator, type and reason.
            this.getView().getModel().setValue("toblacklistoperator", null);
            this.getView().getModel().setValue("toblacklistid", null);
            this.getView().getModel().setValue("toblacklistreasondes", null);
        }
    }
}
