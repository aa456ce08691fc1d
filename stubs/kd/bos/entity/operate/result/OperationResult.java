// Stand-in for the host platform's OperationResult (kd.bos): the outcome of an operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private boolean success = true;
    private String message;
    private boolean showMessage = true;
    private int billCount;
    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    /** Every check message of every row. */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        List<IOperateInfo> infos = new ArrayList<>();
        validateResult.getValidateErrors().forEach(result -> infos.addAll(result.getAllErrorInfo()));
        return infos;
    }

    /** The message and the check messages, joined by "; ". */
    @Override
    public String toString() {
        List<String> texts = new ArrayList<>();
        if (message != null && !message.isEmpty()) {
            texts.add(message);
        }
        getAllErrorOrValidateInfo().forEach(info -> texts.add(info.getMessage()));
        return (success ? "success" : "failed") + (texts.isEmpty() ? "" : " " + String.join("; ", texts));
    }
}
