/*
 * Outcome of checking several selected rows before an operation: all pass, all fail for the same
 * reason, or only some fail.
 */
package kd.sdk.hr.htm.common.enums;

/**
 * 多选校验结果
 */
public enum MultSelectValidateResultEnum {
    SUCCESS("0"),
    ALLSAMEFAIL("1"),
    PARTFAIL("2");

    private final String result;

    MultSelectValidateResultEnum(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
