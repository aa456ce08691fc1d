// Stand-in for the host platform's DefaultEntityOperate (kd.bos): the operation object plugins get as
// the source of beforeDoOperation / afterDoOperation.
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;

public class DefaultEntityOperate extends FormOperate {
    public DefaultEntityOperate(String operateKey, String operateName, OperateOption option, IFormView view) {
        super(operateKey, operateName, option, view);
    }
}
