// Stand-in for the HR master-data platform's implementation of IEmployeeApplicationService
// (kd.hrmp): queries hrpi_employee in the store.
package kd.hrmp.hrpi.business.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmployeeApplicationServiceImpl implements IEmployeeApplicationService {
    static final EmployeeApplicationServiceImpl INSTANCE = new EmployeeApplicationServiceImpl();

    @Override
    public DynamicObject[] queryEmployee(String fields, QFilter[] filters) {
        return new HRBaseServiceHelper("hrpi_employee").query(fields, filters);
    }
}
