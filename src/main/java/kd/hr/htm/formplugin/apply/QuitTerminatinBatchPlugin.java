/*
 * Sets up the batch termination confirm page. It names the editable reason fields and the label
 * params, then uses the fit and no-fit counts to hide whichever panel would be empty.
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.htm.formplugin.common.BatchConfirmPlugin;

public final class QuitTerminatinBatchPlugin extends BatchConfirmPlugin {
    @Override
    public String[] getPageFields() {
        return new String[]{"terminationreason", "terminationdetail"};
    }

    @Override
    public String[] getPageLabels() {
        return new String[]{
            "lbl_allnum",
            "lbl_fitnum",
            "lbl_fit",
            "lbl_nofitnum",
            "lbl_nofit"
        };
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        // 如果不符合条件的条数为0，需要隐藏不合条件页签
        int noFitNum =
                Integer.parseInt(getView().getFormShowParameter().getCustomParam("lbl_nofitnum"));
        if (noFitNum == 0) {
            getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap5"});
            return;
        }

        // 没有符合条件的数据，隐藏符合面板，操作字段全部不可编辑，取消按钮变为关闭
        int fitNum =
                Integer.parseInt(getView().getFormShowParameter().getCustomParam("lbl_fitnum"));
        // With no fitting rows there is nothing to act on, so the fields are locked and btn_cancel
        // is relabelled to read close.
        if (fitNum == 0) {
            getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap4"});
            getView().setEnable(Boolean.FALSE, getPageFields());
            Map<String, Object> ctrl = Maps.newHashMapWithExpectedSize(2);
            ctrl.put("text",
                     new LocaleString(ResManager.loadKDString("关闭", "QuitTerminatinBatchPlugin_0", "hr-htm-formplugin")));
            getView().updateControlMetadata("btn_cancel", ctrl);
        }
    }
}
