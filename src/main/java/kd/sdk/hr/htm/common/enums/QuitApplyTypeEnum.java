/*
 * Kind of a quit application (htm_quitapply.applytype): applied by HR for an employee, applied by
 * the employee, or created by a quick change. getName gives the stored code.
 */
package kd.sdk.hr.htm.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 离职申请类型
 */
public enum QuitApplyTypeEnum {
    APPLY("1", "代离职申请", "QuitApplyTypeEnum_0"),
    EMP("2", "员工离职申请", "QuitApplyTypeEnum_1"),
    QUICK("3", "快速离职", "QuitApplyTypeEnum_2");

    private final String name;
    private final String text;
    private final String resId;

    QuitApplyTypeEnum(String name, String text, String resId) {
        this.name = name;
        this.text = text;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    /**
     * Display text of an apply type code; "" for null or an unknown code.
     */
    public static String getDescription(String name) {
        for (QuitApplyTypeEnum type : values()) {
            if (type.name.equals(name)) {
                return ResManager.loadKDString(type.text, type.resId, "hr-htm-common");
            }
        }
        return "";
    }
}
