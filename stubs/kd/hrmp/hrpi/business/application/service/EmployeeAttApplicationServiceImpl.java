// Stand-in for the HR master-data platform's implementation of IEmployeeAttApplicationService
// (kd.hrmp): reads hrpi_percontact (reference employee) from the store.
package kd.hrmp.hrpi.business.application.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmployeeAttApplicationServiceImpl implements IEmployeeAttApplicationService {
    static final EmployeeAttApplicationServiceImpl INSTANCE = new EmployeeAttApplicationServiceImpl();

    @Override
    public Map<Long, DynamicObject> queryPerContactsMap(Set<Long> employeeIds, String fields) {
        Map<Long, DynamicObject> result = new HashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("hrpi_percontact").query(fields + ",employee",
                new QFilter[] {new QFilter("employee", "in", employeeIds)})) {
            result.putIfAbsent(row.getLong("employee.id"), row);
        }
        return result;
    }
}
