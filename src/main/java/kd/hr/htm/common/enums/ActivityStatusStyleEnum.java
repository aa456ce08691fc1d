/*
 * Task statuses of an activity instance with their display text and label colours. The codes are
 * those of ActivityStatusBaseEnum; STATUS_CACHE holds every one of them.
 */
package kd.hr.htm.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.sdk.hr.htm.common.enums.ActivityStatusBaseEnum;

/**
 * 活动状态及样式
 */
public enum ActivityStatusStyleEnum {
    /**
     * Each constant pairs a base status with its default Chinese text, the resource id used to
     * localize it and its label colours. Together these give the label shown for the status.
     */
    TOASSIGN(ActivityStatusBaseEnum.TOASSIGN, "待分配", "ActivityStatusStyleEnum_0", ActivityLabelStyleEnum.ORANGE),
    PROCESSING(ActivityStatusBaseEnum.PROCESSING, "处理中", "ActivityStatusStyleEnum_1", ActivityLabelStyleEnum.BLUE),
    REJECTED(ActivityStatusBaseEnum.REJECTED, "已驳回", "ActivityStatusStyleEnum_2", ActivityLabelStyleEnum.RED),
    COMPLETED(ActivityStatusBaseEnum.COMPLETED, "已完成", "ActivityStatusStyleEnum_3", ActivityLabelStyleEnum.GREEN),
    TERMINATED(ActivityStatusBaseEnum.TERMINATED, "已终止", "ActivityStatusStyleEnum_4", ActivityLabelStyleEnum.GRAY),
    /**
     * Declaration order is the order returned by values(), which also fills STATUS_CACHE.
     */
    WITHDRAWED(ActivityStatusBaseEnum.WITHDRAWED, "已撤回", "ActivityStatusStyleEnum_5", ActivityLabelStyleEnum.GRAY);

    /**
     * Every constant keyed by its status code.
     */
    public static final Map<String, ActivityStatusStyleEnum> STATUS_CACHE = Collections.unmodifiableMap(
            Arrays.stream(values()).collect(Collectors.toMap(ActivityStatusStyleEnum::getStatus, Function.identity())));

    /**
     * Keeps only the code string taken from the base status, which STATUS_CACHE uses as its key.
     * If two constants shared a code, Collectors.toMap would throw when the enum initializes.
     */
    private final String status;
    private final String text;
    private final String resId;
    private final ActivityLabelStyleEnum style;

    ActivityStatusStyleEnum(ActivityStatusBaseEnum status, String text, String resId, ActivityLabelStyleEnum style) {
        // The base status code is read once, when the constant is built.
        this.status = status.getValue();
        this.text = text;
        this.resId = resId;
        this.style = style;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the localized display text, not the code that getStatus returns. ResManager resolves
     * it from resId in hr-htm-common, with text as the default, on every call.
     */
    public String getValue() {
        return ResManager.loadKDString(text, resId, "hr-htm-common");
    }

    /**
     * Text, background and border colours for the status label.
     */
    public ActivityLabelStyleEnum getStyle() {
        return style;
    }
}
