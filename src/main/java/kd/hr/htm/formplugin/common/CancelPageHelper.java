/*
 * Asks whether unsaved changes may be discarded when a page is closed. The answer comes back to the
 * plugin's confirmCallBack under the given callback id; Yes means discard and close.
 */
package kd.hr.htm.formplugin.common;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 取消页面提示
 */
public final class CancelPageHelper {

    private CancelPageHelper() {
    }

    public static void cancelPageTips(IFormView view, AbstractFormPlugin plugin, String callBackId) {
        view.showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？", "CancelPageHelper_0",
                "hr-htm-formplugin"), MessageBoxOptions.YesNo, new ConfirmCallBackListener(callBackId, plugin));
    }
}
