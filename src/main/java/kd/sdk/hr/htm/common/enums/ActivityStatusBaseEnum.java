/*
 * Task status codes of an HRCS activity instance (activityins.taskstatus).
 */
package kd.sdk.hr.htm.common.enums;

/**
 * 活动任务状态
 */
public enum ActivityStatusBaseEnum {
    TOASSIGN("10"),
    PROCESSING("20"),
    REJECTED("30"),
    COMPLETED("40"),
    TERMINATED("50"),
    WITHDRAWED("60");

    private final String value;

    ActivityStatusBaseEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
