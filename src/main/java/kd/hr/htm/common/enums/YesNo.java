/*
 * Yes and no flags as kept in page caches.
 */
package kd.hr.htm.common.enums;

/**
 * 是否
 */
public enum YesNo {
    YES("1"),
    NO("0");

    private final String value;

    YesNo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
