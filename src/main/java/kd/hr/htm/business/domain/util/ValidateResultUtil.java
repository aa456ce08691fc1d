/*
 * Shows every validation message of an operation result (errors and warnings) to the user of the
 * operation's view.
 */
package kd.hr.htm.business.domain.util;

import java.util.stream.Collectors;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.operate.FormOperate;

/**
 * 校验结果展示工具
 */
public class ValidateResultUtil {

    private ValidateResultUtil() {
    }

    public static void showValidateErrorMessage(OperationResult result, FormOperate operate) {
        String message = result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage)
                .collect(Collectors.joining("\n"));
        operate.getView().showErrorNotification(message.isEmpty() ? result.getMessage() : message);
    }
}
