/*
 * Periods offered by the analysis range choice (combo field datarange). OTHER lets the user pick
 * the dates.
 */
package kd.hr.htm.common.enums;

/**
 * 数据范围
 */
public enum DataRangeEnum {
    CURRENT_WEEK("1"),
    CURRENT_MONTH("2"),
    LAST_THREEMOTHS("3"),
    CURRENT_YEAR("4"),
    OTHER("5");

    private final String value;

    DataRangeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
