/*
 * Fills fields of a quit application bill straight on its DynamicObject (not through the model):
 * bill number, person and labour fields of the chosen employee, date defaults and the blacklist
 * operator.
 */
package kd.hr.htm.business.domain.util;

import java.util.Collections;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.infrastructure.client.hrpi.EmpposorgrelRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 离职申请字段赋值工具
 */
public class QuitApplyChangeValueUtil {

    /**
     * Bill fields filled from the primary position relation of the employee, each with the
     * relation's field it takes: bill field, relation field.
     */
    private static final String[][] RELATION_FIELDS = {{"bb_po_tid", "id"}, {"bb_a_tid", "assignment.id"},
        {"bb_po_adminorg", "adminorg.id"}, {"bb_po_position", "position.id"}, {"bb_po_job", "job.id"},
        {"jobhis", "job.id"}, {"cmphis", "company.id"}};

    private QuitApplyChangeValueUtil() {
    }

    /**
     * Gives a bill without number the next number of the day: LZ, the date (yyyyMMdd) and a
     * four-digit sequence, e.g. LZ202401150003.
     */
    public static void setBarCode(DynamicObject bill) {
        if (HRStringUtils.isNotEmpty(bill.getString("billno"))) {
            return;
        }
        String prefix = "LZ" + HRDateTimeUtils.format(new Date(), "yyyyMMdd");
        int count = QuitApplyHelper.getInstance().count(new QFilter[] {new QFilter("billno", "like", prefix + "%")});
        bill.set("billno", prefix + String.format("%04d", count + 1));
    }

    /**
     * Defaults once the person is set: apply date today, quit status pending, the labour relation
     * type after the change the same as before.
     */
    public static void setDefaultInfo(DynamicObject bill) {
        if (bill.getDate("quitapplydate") == null) {
            bill.set("quitapplydate", HRDateTimeUtils.truncateDate(new Date()));
        }
        if (HRStringUtils.isEmpty(bill.getString("quitstatus"))) {
            bill.set("quitstatus", QuitStatusEnum.PENDING.getStatus());
        }
        if (bill.getLong("ba_e_laborreltype.id") == 0L) {
            bill.set("ba_e_laborreltype", bill.getLong("bb_e_laborreltype.id"));
        }
    }

    /**
     * The effective date and the start dates after the change are the day after the quit date
     * (all empty without one).
     */
    public static void setDate(DynamicObject bill, Date quitDate) {
        Date nextDay = quitDate == null ? null : HRDateTimeUtils.addDay(quitDate, 1L);
        bill.set("b_effectivedate", nextDay);
        bill.set("ba_e_startdate", nextDay);
        bill.set("bb_a_startdate", nextDay);
    }

    /**
     * The employee with his primary assignment and position relation: department, position, job
     * and company (empty when he has none).
     */
    public static void setEmployeeInfo(DynamicObject bill, DynamicObject employee) {
        long employeeId = employee.getLong("id");
        bill.set("bb_em_tid", employee);
        DynamicObject relation = EmpposorgrelRepository.getAssignmentIsPrimary("assignment,adminorg,position,job,company",
                Collections.singletonList(employeeId)).get(employeeId);
        for (String[] field : RELATION_FIELDS) {
            bill.set(field[0], relation == null ? 0L : relation.getLong(field[1]));
        }
    }

    /**
     * The job level of the employee's job relation.
     */
    public static void setEmpJobRel(DynamicObject bill, DynamicObject jobRel) {
        bill.set("joblevel", jobRel == null ? 0L : jobRel.getLong("joblevel.id"));
    }

    /**
     * Entry date, labour relation status and type of the employee's entry relation.
     */
    public static void setEmpEntrelInfo(DynamicObject bill, DynamicObject entrel) {
        bill.set("bb_e_entrydate", entrel == null ? null : entrel.getDate("entrydate"));
        bill.set("bb_e_laborrelstatus", entrel == null ? 0L : entrel.getLong("laborrelstatus.id"));
        bill.set("bb_e_laborreltype", entrel == null ? 0L : entrel.getLong("laborreltype.id"));
    }

    /**
     * The years of service in the company of the employee's service length.
     */
    public static void setPerSerLen(DynamicObject bill, DynamicObject perSerLen) {
        bill.set("companylen", perSerLen == null ? null : perSerLen.getBigDecimal("comserviceyear"));
    }

    /**
     * Phone and e-mail of the employee's contacts.
     */
    public static void setPerContact(DynamicObject bill, DynamicObject contact) {
        bill.set("phone", contact == null ? null : contact.getString("phone"));
        bill.set("bemail", contact == null ? null : contact.getString("peremail"));
    }

    /**
     * Marked for the blacklist: the current user is the operator; otherwise operator, reason and
     * its description are cleared.
     */
    public static void handleBlackList(Object newValue, DynamicObject bill) {
        if (Boolean.TRUE.equals(newValue)) {
            bill.set("toblacklistoperator", RequestContext.get().getCurrUserId());
            return;
        }
        bill.set("toblacklistoperator", null);
        bill.set("toblacklistid", null);
        bill.set("toblacklistreasondes", null);
    }
}
