// Stand-in for the personnel file app's ERManFileShowFormV2Utils (kd.sdk.hr.hspm): goes back to the
// employee roster detail, i.e. opens the file page (hspm_ermanfile) of the bill's employee in a new
// tab.
package kd.sdk.hr.hspm.common.utils;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class ERManFileShowFormV2Utils {
    public static void showFromERManFileDetail(IFormView view) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("hspm_ermanfile");
        parameter.setPkId(view.getModel().getDataEntity().getLong("bb_em_tid.id"));
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
