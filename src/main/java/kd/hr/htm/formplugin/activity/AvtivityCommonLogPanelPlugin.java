/*
 * After data binding, hides the right-hand log panel and the title panel when the form was opened
 * with custom parameter showway equal to "hstc"; with any other value, the layout stays as
 * designed.
 */
package kd.hr.htm.formplugin.activity;

import java.util.EventObject;

import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public final class AvtivityCommonLogPanelPlugin extends HRDataBaseEdit {

    private static String LOGPANEL = "rightpanel";
    private static String TITLEAPANEL = "titleapanel";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object showway = this.getView().getFormShowParameter().getCustomParam("showway");
        //hstc展示方式下隐藏日志面板和标题面板
        if ("hstc".equals(showway)) {
            this.getView().setVisible(false, LOGPANEL, TITLEAPANEL);
        }
    }
}
