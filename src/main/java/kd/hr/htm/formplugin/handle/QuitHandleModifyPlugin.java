/*
 * Edits a quit-handling bill in a popup and keeps its dates in step. It narrows the change-reason
 * picker, hides the whereabouts field under function version "1" unless a dev parameter turns it
 * on, and hands contract end date and last work day edits to QuitApplyServicehelper. On save it
 * compares the contract end date in the form with the stored one and, when the day differs, copies
 * the stored value into bcontractenddate before saving. After a successful save it closes itself
 * and notifies and refreshes the parent view.
 */
package kd.hr.htm.formplugin.handle;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hpfs.business.application.service.config.IFunctionVersionApplicationService;
import kd.hr.hpfs.business.domain.config.DevParamConfigRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;

public final class QuitHandleModifyPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        // The control may be absent from the form layout, hence the null check before adding the
        // listener.
        super.registerListener(e);
        // 为【变动原因】添加F7选择监听，以改造过滤条件
        BasedataEdit chgReasonEdit = this.getView().getControl("chgreason");
        if (chgReasonEdit != null) {
            chgReasonEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 未开启去向显示参数时，版本1下隐藏离职去向
        DynamicObject dynamicObject = DevParamConfigRepository.queryConfigByBusinessKey("htm_quitapply_v2_whereabouts_show");
        // When the dev parameter's businessvalue is "true", the whereabouts field stays visible
        // whatever the version.
        if (dynamicObject != null && Boolean.TRUE.toString().equals(dynamicObject.getString("businessvalue"))) {
            return;
        }
        String version = IFunctionVersionApplicationService.getInstance().getCurrentEffectVersion("htm_quitapply");
        // A null or any version other than "1" leaves the field visible.
        if (version != null && version.equals("1")){
            this.getView().setVisible(Boolean.FALSE, new String[]{"whereabouts"});
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        ChangeData[] changeData = evt.getChangeSet();
        // Only the first entry of the change set is read, so for multi-row changes the later new
        // values are ignored here.
        Object newValue = changeData[0].getNewValue();

        IDataModel model = this.getModel();
        IFormView view = this.getView();

        // Both helpers receive every property change together with its name; the trailing true is
        // passed only to the contract end date handler.
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, true);
        QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        if ("chgreason".equals(fieldKey)) {
            // 只展示变动事件为1070或未设置变动类别的原因
            QFilter qFilter = new QFilter(
                    "chgcategory.fbasedataid.chgevent.id", "=", 1070L);
            // OR-ing the null check keeps reasons with no change category in the list next to
            // those whose category's change event id matches.
            qFilter.or("chgcategory.fbasedataid", "is null", null);
            evt.addCustomQFilter(qFilter);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        final FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if ("save".equals(operateKey)) {
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            Date contractenddate = dataEntity.getDate("contractenddate");
            // An empty contract end date in the form means nothing is recorded in
            // bcontractenddate.
            if (contractenddate == null){
                return;
            }
            // This reads the value saved in the database, not the form. For example, stored 30
            // June and edited to 31 July gives bcontractenddate 30 June.
            Date originDate = this.queryStoredBill().getDate("contractenddate");
            if (!HRDateTimeUtils.dayEquals(contractenddate, originDate)) {
                this.getModel().setValue("bcontractenddate", originDate);
            }
        }
    }

    private DynamicObject queryStoredBill() {
        // Looks up only the contractenddate field of the bill with the model's id.
        return QuitApplyHelper.getInstance().queryOne("contractenddate", this.getModel().getDataEntity(true).getLong("id"));
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only a successful save closes the popup; a failed save leaves it open for correction.
        if ("save".equals(args.getOperateKey()) && (args.getOperationResult() != null && args.getOperationResult().isSuccess())) {
            this.getView().close();  // 关闭当前弹窗
            this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("修改信息成功", "ModifyHandlePlugin_0", "hr-htm-formplugin", new Object[0]));
            this.getView().getParentView().invokeOperation("refresh");
            // The parent's notification and refresh are issued from this child view, so the parent
            // view's actions are sent explicitly.
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

}
