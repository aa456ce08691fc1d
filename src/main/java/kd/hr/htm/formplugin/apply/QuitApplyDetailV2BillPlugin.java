/*
 * Shows or hides the person-add entry "personcardapadd" on a bill edit form. After binding, it
 * hides the entry unless the record's initdatasource equals the quick-change source value. A later
 * non-null change to bb_em_tid shows it again.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.sdk.hr.hpfs.common.enums.InitDataSourceEnum;

public class QuitApplyDetailV2BillPlugin extends HRCoreBaseBillEdit {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // A null or empty initdatasource also fails the equality check below, so the entry is
        // hidden in that case too.
        String initDataSource = this.getModel().getDataEntity().getString("initdatasource");
        if (!InitDataSourceEnum.QUICK_CHANGE.getValue().equals(initDataSource)) {
            //非快速变更来源时隐藏人员添加入口
            this.getView().setVisible(Boolean.FALSE, new String[]{"personcardapadd"});
        }
    }

    @Override
    public void propertyChanged(final PropertyChangedArgs e) {
        super.propertyChanged(e);
        // bb_em_tid 变更且新值不为空时展示人员添加入口
        if("bb_em_tid".equals(e.getProperty().getName())
                && e.getChangeSet()[0].getNewValue() != null) {
            // Only the first change-set entry is checked, and clearing the field to null never
            // hides the entry again.
            this.getView().setVisible(Boolean.TRUE, new String[]{"personcardapadd"});
        }

    }

    private void showQuitConfirmDialog() {
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }
}
