/*
 * Fills fields of a quit application bill straight on its DynamicObject (not through the model):
 * bill number, person and labour fields of the chosen employee, date defaults and the blacklist
 * operator.
 */
package kd.hr.htm.business.domain.util;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 离职申请字段赋值工具
 */
public class QuitApplyChangeValueUtil {

    private QuitApplyChangeValueUtil() {
    }

    public static void setBarCode(DynamicObject bill) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void setDefaultInfo(DynamicObject bill) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void setDate(DynamicObject bill, Date quitDate) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void setEmployeeInfo(DynamicObject bill, DynamicObject employee) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void setEmpJobRel(DynamicObject bill, DynamicObject jobRel) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void setEmpEntrelInfo(DynamicObject bill, DynamicObject entrel) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void setPerSerLen(DynamicObject bill, DynamicObject perSerLen) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void setPerContact(DynamicObject bill, DynamicObject contact) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void handleBlackList(Object newValue, DynamicObject bill) {
        throw new UnsupportedOperationException("TODO");
    }
}
