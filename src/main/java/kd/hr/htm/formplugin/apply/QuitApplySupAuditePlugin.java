/*
 * Approval-scene list plugin. After binding, it makes the quit info fields required and fills
 * their defaults, then passes every property change to the contract end date handler.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;

/**
 * 终极审批(离职管理员-审批场景独有的)
 */
public final class QuitApplySupAuditePlugin extends HRDataBaseList {
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        QuitApplyEmpServiceHelper.setQuitInfoFieldMustInput(this.getView());
        QuitApplyEmpServiceHelper.setQuitInfoDefaultValue(this.getModel());
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        // Only the first change row's new value is taken; the property name is passed along
        // unfiltered, with true as the last flag.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, true);
    }
}
