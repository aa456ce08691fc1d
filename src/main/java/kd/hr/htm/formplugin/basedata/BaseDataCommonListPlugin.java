/*
 * Forces the view, modify and new operations of a base data list to open their forms as modal
 * dialogs, by changing the show type on the operation view's form show parameter before the
 * operation goes on.
 */
package kd.hr.htm.formplugin.basedata;

import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 共通基础资料列表插件
 */
public final class BaseDataCommonListPlugin extends HRDataBaseList {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        if ("view".equals(operate.getOperateKey()) || "modify".equals(operate.getOperateKey()) || "new".equals(operate.getOperateKey())) {
            // 查看、编辑或者新增，一律使用模态框打开
            operate.getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
        }
    }
}
