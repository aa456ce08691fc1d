// Stand-in for the host platform's ValidationErrorInfo (kd.bos): a check message about one row, with
// its level "Error" (always blocks) or "Warning" (blocks unless ignorewarn=true).
package kd.bos.entity.validate;

import kd.bos.entity.operate.result.IOperateInfo;

public class ValidationErrorInfo implements IOperateInfo {
    private final Object pkValue;
    private final String errorLevel;
    private final String message;

    public ValidationErrorInfo(Object pkValue, String errorLevel, String message) {
        this.pkValue = pkValue;
        this.errorLevel = errorLevel;
        this.message = message;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getErrorLevel() {
        return errorLevel;
    }

    @Override
    public String toString() {
        return errorLevel + " #" + pkValue + ": " + message;
    }
}
