// Stand-in for the HR master-data platform's IEmployeeApplicationService (kd.hrmp): employee
// (hrpi_employee) queries.
package kd.hrmp.hrpi.business.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IEmployeeApplicationService {

    static IEmployeeApplicationService getInstance() {
        return EmployeeApplicationServiceImpl.INSTANCE;
    }

    DynamicObject[] queryEmployee(String fields, QFilter[] filters);
}
