/*
 * After binding, marks the quit info fields required through the shared helper and also makes the
 * affaction field required for this approval scene.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;

import kd.bos.form.field.FieldEdit;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;

/**
 * 终极审批(离职管理员-审批场景独有的)
 */
public final class QuitApplySuperAuditePlugin extends HRDataBaseList {
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        QuitApplyEmpServiceHelper.setQuitInfoFieldMustInput(this.getView());
        FieldEdit affactionEdit = this.getView().getControl("affaction");
        affactionEdit.setMustInput(true);
    }


}
