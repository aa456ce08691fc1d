// Stand-in for the HR personnel file service's EmpposorgrelRepository (kd.hr.hpfs): the primary
// position relation (hrpi_empposorgrel with isprimary) of each employee, from the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmpposorgrelRepository {

    private EmpposorgrelRepository() {
    }

    /** Employee id -> its primary relation with the fields (employee added); employees without one are absent. */
    public static Map<Long, DynamicObject> getAssignmentIsPrimary(String fields, List<Long> employeeIds) {
        DynamicObject[] rows = new HRBaseServiceHelper("hrpi_empposorgrel").query(fields + ",employee",
                new QFilter[] {new QFilter("employee", "in", employeeIds), new QFilter("isprimary", "=", Boolean.TRUE)});
        Map<Long, DynamicObject> result = new HashMap<>();
        for (DynamicObject row : rows) {
            result.putIfAbsent(row.getLong("employee.id"), row);
        }
        return result;
    }
}
