/*
 * Kinds of quit activities: cooperation tasks, exit interviews and file transfer letters. Each has
 * a one-character type code, the list form that manages it and the status field of its task
 * entity. TYPE_CACHE finds the constant of a type code.
 */
package kd.sdk.hr.htm.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 活动类型
 */
public enum ActivityTypeEnum {
    COOP("1", "htm_coopmanage", "coopstatus"),
    INTERVIEW("2", "htm_interviewmanage", "interviewstatus"),
    FILETRANSLETTER("3", "htm_filetransletter", "letterstatus");

    /**
     * Every constant keyed by its type code.
     */
    public static final Map<String, ActivityTypeEnum> TYPE_CACHE = Collections.unmodifiableMap(
            Arrays.stream(values()).collect(Collectors.toMap(ActivityTypeEnum::getType, Function.identity())));

    private final String type;
    private final String page;
    private final String statusNumber;

    ActivityTypeEnum(String type, String page, String statusNumber) {
        this.type = type;
        this.page = page;
        this.statusNumber = statusNumber;
    }

    public String getType() {
        return type;
    }

    public String getPage() {
        return page;
    }

    /**
     * Status field name of the type's task entity; "" for null, "null" or any unknown type.
     */
    public static String getStatusNumber(String type) {
        ActivityTypeEnum typeEnum = TYPE_CACHE.get(type);
        return typeEnum == null ? "" : typeEnum.statusNumber;
    }
}
