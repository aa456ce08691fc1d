/*
 * Operation types of an HRCS activity log record (its assigntype): the code, the display text and
 * the label colour. OPERATE_CACHE finds the constant of a code.
 */
package kd.sdk.hr.htm.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;

/**
 * 活动操作类型
 */
public enum ActivityOperateEnum {
    TRANSFER("1", "转交", "ActivityOperateEnum_0", LabelStyleEnum.BLUE),
    REJECT("2", "驳回", "ActivityOperateEnum_1", LabelStyleEnum.RED),
    ASSIGN("3", "分配", "ActivityOperateEnum_2", LabelStyleEnum.BLUE),
    RECEIVER("4", "接收", "ActivityOperateEnum_3", LabelStyleEnum.GREEN);

    /**
     * Every constant keyed by its code.
     */
    public static final Map<String, ActivityOperateEnum> OPERATE_CACHE = Collections.unmodifiableMap(
            Arrays.stream(values()).collect(Collectors.toMap(ActivityOperateEnum::getOperate, Function.identity())));

    private final String operate;
    private final String text;
    private final String resId;
    private final LabelStyleEnum style;

    ActivityOperateEnum(String operate, String text, String resId, LabelStyleEnum style) {
        this.operate = operate;
        this.text = text;
        this.resId = resId;
        this.style = style;
    }

    public String getOperate() {
        return operate;
    }

    public String getValue() {
        return ResManager.loadKDString(text, resId, "hr-htm-common");
    }

    public LabelStyleEnum getStyle() {
        return style;
    }

    /**
     * Whether the operation hands the task on: a transfer or an assignment.
     */
    public static boolean isTransfer(String operate) {
        return TRANSFER.operate.equals(operate) || ASSIGN.operate.equals(operate);
    }
}
