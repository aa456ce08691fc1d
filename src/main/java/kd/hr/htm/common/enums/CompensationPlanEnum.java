/*
 * Compensation plans of a cooperation task (combo field compensationplan). Only "other" is named
 * by the code: it makes the compensation detail mandatory.
 */
package kd.hr.htm.common.enums;

/**
 * 补偿方案
 */
public enum CompensationPlanEnum {
    OTHER("other");

    private final String plan;

    CompensationPlanEnum(String plan) {
        this.plan = plan;
    }

    public String getPlan() {
        return plan;
    }
}
