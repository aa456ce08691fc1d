// Stand-in for the HR SDK's QuickChangeParamBean (kd.sdk.hr): tells whether a bill was opened from
// the quick change of the employee roster, which passes the assignment as the custom parameter
// quick_change_assignment_id.
package kd.sdk.hr.common.bean;

import kd.bos.form.FormShowParameter;

public class QuickChangeParamBean {
    private final boolean quickChange;

    public QuickChangeParamBean(FormShowParameter parameter) {
        this.quickChange = parameter.getCustomParam("quick_change_assignment_id") != null;
    }

    public boolean isQuickChange() {
        return quickChange;
    }
}
