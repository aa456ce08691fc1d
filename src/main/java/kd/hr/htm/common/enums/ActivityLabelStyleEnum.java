/*
 * Colours of task status labels: text colour, background colour and border colour.
 */
package kd.hr.htm.common.enums;

/**
 * 活动状态标签样式
 */
public enum ActivityLabelStyleEnum {
    /**
     * Each constant holds three hex colours in the order text, background, border.
     * ActivityStatusStyleEnum gives one to each status, and both TERMINATED and WITHDRAWED share
     * GRAY.
     */
    BLUE("#1E88E5", "#E8F3FD", "#8FC4F2"),
    GREEN("#1BA854", "#E8F6ED", "#8DD3A9"),
    ORANGE("#FF991C", "#FFF4E8", "#FFCC8D"),
    RED("#FB2323", "#FFEAEA", "#FD9191"),
    GRAY("#666666", "#F2F2F2", "#CCCCCC");

    private final String color;
    private final String bgColor;
    private final String borderColor;

    ActivityLabelStyleEnum(String color, String bgColor, String borderColor) {
        this.color = color;
        this.bgColor = bgColor;
        this.borderColor = borderColor;
    }

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }
}
