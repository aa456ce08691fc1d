/*
 * Reads quit applications (htm_quitapply) for the apply, handle, activity and worktable pages, and
 * finds the live application of an employee that blocks a new one: a bill whose quit status is
 * not TERMINATED.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 离职申请单仓储
 */
public class QuitApplyHelper extends HtmBaseRepository {

    private static final QuitApplyHelper INSTANCE = new QuitApplyHelper();

    /**
     * What the duplicate warnings name (the employee and the bill number) and the apply type the
     * self-service check shows.
     */
    private static final String EXIST_BILL_FIELDS = "id,billno,billstatus,quitstatus,applytype,bb_em_tid.name";

    private QuitApplyHelper() {
        super("htm_quitapply");
    }

    public static QuitApplyHelper getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryWithOrder(String fields, QFilter[] filters, String orderBy) {
        return query(fields, filters, orderBy);
    }

    /**
     * A live quit application of the employee other than {@code excludeBillId} (0 excludes
     * nothing), or null.
     */
    public DynamicObject getExistBillNew(Long employeeId, long excludeBillId) {
        if (employeeId == null || employeeId == 0L) {
            return null;
        }
        return first(EXIST_BILL_FIELDS, new QFilter("bb_em_tid", "=", employeeId),
                new QFilter("quitstatus", "!=", QuitStatusEnum.TERMINATED.getStatus()),
                excludeBillId == 0L ? null : new QFilter("id", "!=", excludeBillId));
    }

    /**
     * For employee self-service: another live quit application of the employee besides the current
     * bill, or null.
     */
    public DynamicObject getEmpBillNew(long employeeId, long currentBillId) {
        return getExistBillNew(employeeId, currentBillId);
    }
}
