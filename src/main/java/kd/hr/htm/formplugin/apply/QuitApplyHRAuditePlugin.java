/*
 * Handles the HR audit stage of a quit application. After binding, it marks quit and employment
 * fields as required and copies pre-quit employment information into the post-quit fields. On each
 * field change, it passes the property name and first new value to helpers that react to affiliate
 * admin org, contract end date and last work day changes.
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
 * 离职申请 - HR审核
 */
public final class QuitApplyHRAuditePlugin extends HRDataBaseList {


    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);

        //设置离职信息和任职信息必填
        QuitApplyEmpServiceHelper.setQuitInfoFieldMustInput(this.getView());

        QuitApplyEmpServiceHelper.setErmanInfoFieldMustInput(this.getView());

        //将离职前信息拷贝到离职后信息
        QuitApplyEmpServiceHelper.copyBeforeErmanInfoToAfter(this.getModel());


    }


    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);

        String propertyName =  evt.getProperty().getName();
        // Only the first change-set entry is read, so in a multi-row change the other rows' new
        // values are not passed on.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        IDataModel model = this.getModel();
        QuitApplyServicehelper.handleAaffiliateadminorgChange(model,propertyName,newValue);
        // 处理合同到期日和最后工作日的变更
        IFormView view = this.getView();
        QuitApplyServicehelper.handleContractenddateChange(view,model,propertyName,newValue,true);
        QuitApplyServicehelper.handleLastworkdayChange(view,model,propertyName,newValue);

    }
}
