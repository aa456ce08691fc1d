/*
 * Quit status of a quit application (htm_quitapply.quitstatus): the stored code, its display
 * text and the colours of its label. STATUS_CACHE finds the constant of a stored code.
 */
package kd.sdk.hr.htm.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;

/**
 * 离职状态
 */
public enum QuitStatusEnum {
    PENDING("1", "待离职", "QuitStatusEnum_0", LabelStyleEnum.ORANGE),
    TERMINATED("2", "已终止", "QuitStatusEnum_1", LabelStyleEnum.GRAY),
    RESIGNED("3", "已离职", "QuitStatusEnum_2", LabelStyleEnum.GREEN);

    /**
     * Every constant keyed by its code.
     */
    public static final Map<String, QuitStatusEnum> STATUS_CACHE = Collections.unmodifiableMap(
            Arrays.stream(values()).collect(Collectors.toMap(QuitStatusEnum::getStatus, Function.identity())));

    private final String status;
    private final String text;
    private final String resId;
    private final LabelStyleEnum style;

    QuitStatusEnum(String status, String text, String resId, LabelStyleEnum style) {
        this.status = status;
        this.text = text;
        this.resId = resId;
        this.style = style;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return ResManager.loadKDString(text, resId, "hr-htm-common");
    }

    public LabelStyleEnum getStyle() {
        return style;
    }
}
