// Stand-in for the HR master-data platform's IEmployeeAttApplicationService (kd.hrmp): an
// employee's attached records, here the contacts (hrpi_percontact).
package kd.hrmp.hrpi.business.application.service;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IEmployeeAttApplicationService {

    static IEmployeeAttApplicationService getInstance() {
        return EmployeeAttApplicationServiceImpl.INSTANCE;
    }

    /** Employee id -> its contact row with the fields; employees without one are absent. */
    Map<Long, DynamicObject> queryPerContactsMap(Set<Long> employeeIds, String fields);
}
