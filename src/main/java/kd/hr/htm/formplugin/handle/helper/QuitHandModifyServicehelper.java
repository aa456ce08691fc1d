/*
 * Stops a save when the quit application's stored status shows it has already moved on. It
 * re-reads the quit status and bill status by the form record's id and cancels the pending
 * operation with a tip for each blocking state.
 */
package kd.hr.htm.formplugin.handle.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * @Description:  离职办理编辑保存之前校验
 * @ClassName: kd.hr.htm.formplugin.handle.helper.QuitHandModifyServicehelper
 */
public class QuitHandModifyServicehelper {

    /**
     * 校验离职状态
     */
    @Deprecated
    public static void validateIfCanSave(DynamicObject dy,IFormView view,BeforeDoOperationEventArgs args){
        // The status is read from the stored quit application rather than from the form, so a
        // change made in another session since the page loaded is caught here.
        DynamicObject quitapply = QuitApplyHelper.getInstance().queryOne("quitstatus,billstatus", dy.getLong("id"));
        String quitstatus = quitapply.getString("quitstatus");
        String billStatus = quitapply.getString("billstatus");
        // Each check tests the same single quit status value, so at most one of these branches can
        // cancel and show its tip.
        if(QuitStatusEnum.TERMINATED.getStatus().equals(quitstatus)){
            view.showTipNotification(ResManager.loadKDString("操作失败：当前单据已终止，请刷新页面。","QuitHandlePlugin_8","hr-htm-formplugin"));
            args.setCancel(true);
        }
        // A pending quit status blocks only when the bill status is also "G"; any other pending
        // bill status passes.
        if(QuitStatusEnum.PENDING.getStatus().equals(quitstatus) && "G".equals(billStatus)){
            view.showTipNotification(ResManager.loadKDString("操作失败：当前单据已变更为待重新提交，请刷新页面。","QuitHandlePlugin_7","hr-htm-formplugin"));
            args.setCancel(true);
        }
        if(QuitStatusEnum.RESIGNED.getStatus().equals(quitstatus)){
            view.showTipNotification(ResManager.loadKDString("操作失败：当前单据已生效离职，请刷新页面。","QuitHandlePlugin_6","hr-htm-formplugin"));
            args.setCancel(true);
        }
    }
}
