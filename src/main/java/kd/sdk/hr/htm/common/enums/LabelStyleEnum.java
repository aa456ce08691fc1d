/*
 * Tag colours of status labels: text colour, background colour and border colour. Labels of quit
 * statuses, bill statuses and activity log operations take their colours from here.
 */
package kd.sdk.hr.htm.common.enums;

/**
 * 标签样式
 */
public enum LabelStyleEnum {
    BLUE("#1E88E5", "#E8F3FD", "#8FC4F2"),
    GREEN("#1BA854", "#E8F6ED", "#8DD3A9"),
    ORANGE("#FF991C", "#FFF4E8", "#FFCC8D"),
    RED("#FB2323", "#FFEAEA", "#FD9191"),
    GRAY("#666666", "#F2F2F2", "#CCCCCC");

    private final String color;
    private final String bgColor;
    private final String borderColor;

    LabelStyleEnum(String color, String bgColor, String borderColor) {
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

    /**
     * Style of a bill status label: saved grey, returned for resubmission orange, submitted or in
     * approval blue, audited green, not passed red. Any other status, null included, is grey.
     */
    public static LabelStyleEnum getBillStatusStyle(String billStatus) {
        if (billStatus == null) {
            return GRAY;
        }
        switch (billStatus) {
            case "G":
                return ORANGE;
            case "B":
            case "D":
                return BLUE;
            case "C":
                return GREEN;
            case "E":
                return RED;
            default:
                return GRAY;
        }
    }
}
