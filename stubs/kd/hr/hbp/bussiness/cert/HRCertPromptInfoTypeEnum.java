// Stand-in for the HR base platform's HRCertPromptInfoTypeEnum (kd.hr.hbp): kinds of licence check
// answers; only the refusal is used.
package kd.hr.hbp.bussiness.cert;

public enum HRCertPromptInfoTypeEnum {
    FORBIDDEN("forbidden");

    private final String name;

    HRCertPromptInfoTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
