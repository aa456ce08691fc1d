/*
 * Display texts of enumerated field values that have no enum of their own, such as the bill
 * status.
 */
package kd.hr.htm.common.utils;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举值工具类
 */
public class EnumValueUtils {

    private EnumValueUtils() {
    }

    /**
     * Display text of a bill status code; an unknown code is returned as it is, null as "".
     */
    public static String getBillStatusValue(String billStatus) {
        if (billStatus == null) {
            return "";
        }
        switch (billStatus) {
            case "A":
                return ResManager.loadKDString("暂存", "EnumValueUtils_0", "hr-htm-common");
            case "B":
                return ResManager.loadKDString("已提交", "EnumValueUtils_1", "hr-htm-common");
            case "C":
                return ResManager.loadKDString("已审核", "EnumValueUtils_2", "hr-htm-common");
            case "D":
                return ResManager.loadKDString("审核中", "EnumValueUtils_3", "hr-htm-common");
            case "E":
                return ResManager.loadKDString("审核未通过", "EnumValueUtils_4", "hr-htm-common");
            case "F":
                return ResManager.loadKDString("已废弃", "EnumValueUtils_5", "hr-htm-common");
            case "G":
                return ResManager.loadKDString("待重新提交", "EnumValueUtils_6", "hr-htm-common");
            default:
                return billStatus;
        }
    }
}
