// Stand-in for the HR platform's JumpQuitPersonUtil (kd.hr.hpfs): the page that shows the file of a
// resigned person: the employee's file page (hspm_ermanfile) for the employee of the resigned-person
// record, or null when the record or its employee is missing.
package kd.hr.hpfs.business.domain.utils;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class JumpQuitPersonUtil {
    public static FormShowParameter buildFormShowParameter(long assignmentId) {
        DynamicObject record = new HRBaseServiceHelper("htm_quitassignment").loadSingle(assignmentId);
        if (record == null || record.getLong("employee.id") == 0L) {
            return null;
        }
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("hspm_ermanfile");
        parameter.setPkId(record.getLong("employee.id"));
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return parameter;
    }
}
