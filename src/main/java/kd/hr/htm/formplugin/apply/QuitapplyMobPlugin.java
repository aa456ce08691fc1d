/*
 * Hides the withdraw button on the parent view's mobile toolbar after new data is created and both
 * before and after data is bound, logging the parent's entity and page id each time. The change is
 * made on another view, so sendFormAction pushes it from this view to the parent. Without a parent
 * view nothing happens.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 移动端离职申请单入口插件。
 */

public final class QuitapplyMobPlugin extends AbstractBillPlugIn {

    static final Log LOGGER = LogFactory.getLog(QuitapplyMobPlugin.class);

    public void afterCreateNewData(final EventObject e) {
        closeBtn();
    }

    @Override
    public void afterBindData(final EventObject evt) {
        super.afterBindData(evt);
        closeBtn();
    }

    @Override
    public void beforeBindData(final EventObject evt) {
        super.beforeBindData(evt);
        closeBtn();
    }

    private void closeBtn() {
        // 存在父视图时，隐藏父视图工具栏的撤销按钮
        IFormView parentView = this.getView().getParentView();
        if (parentView != null) {
            LOGGER.info("QuitapplyMobPlugin_Parent:{},{}", parentView.getEntityId(), parentView.getPageId());
            parentView.setVisible(Boolean.FALSE, new String[]{"mtoolbarap_withdraw"});
            this.getView().sendFormAction(parentView);
        }
    }

}
