/*
 * How the employee's own quit application page opens: a new bill, the existing bill, or not at
 * all.
 */
package kd.hr.htm.common.enums;

/**
 * 页面状态
 */
public enum PageStatusEnum {
    NEW("new"),
    VIEW("view"),
    PROHIBIT("prohibit");

    private final String value;

    PageStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
