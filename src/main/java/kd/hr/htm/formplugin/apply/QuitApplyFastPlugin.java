/*
 * Chains two operations on a quick quit application form. When the placeholder operation
 * donothing_submiteffect succeeds, it invokes the submiteffect operation and passes the current
 * app id in the currbizappid option variable.
 */
package kd.hr.htm.formplugin.apply;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public final class QuitApplyFastPlugin extends HRDataBaseEdit {

    private static final String OP_DONOTHING_SUBMITEFFECT = "donothing_submiteffect";

    /**
     * After the placeholder operation succeeds, invokes the real submit-effect operation.
     * 空操作成功后，调用提交生效操作。
     *
     * @param args The event arguments after the operation has been executed.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();
        // A failed placeholder operation, or any other operation key, ends here without invoking
        // submiteffect.
        if (OP_DONOTHING_SUBMITEFFECT.equals(formOperate.getOperateKey())
                && args.getOperationResult().isSuccess()) {
            // Submit with the current app id.
            // 带上当前应用id进行提交生效。
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
            getView().invokeOperation("submiteffect", operateOption);
        }
    }

}
