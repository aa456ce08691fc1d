/*
 * Status of a cooperation or interview task record (coopstatus / interviewstatus): pending until
 * the handler finishes it.
 */
package kd.sdk.hr.htm.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 活动处理状态
 */
public enum ActivityStatusEnum {
    PENDING("0", "待处理", "ActivityStatusEnum_0"),
    FINISHED("1", "已完成", "ActivityStatusEnum_1");

    private final String status;
    private final String text;
    private final String resId;

    ActivityStatusEnum(String status, String text, String resId) {
        this.status = status;
        this.text = text;
        this.resId = resId;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return ResManager.loadKDString(text, resId, "hr-htm-common");
    }
}
