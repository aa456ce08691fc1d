/*
 * Source of an interview's questions (field questionsource).
 */
package kd.hr.htm.common.enums;

/**
 * 访谈问题来源
 */
public enum InterviewSourceEnum {
    QUIT("1");

    private final String source;

    InterviewSourceEnum(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
