// Stand-in for the HR personnel file service's HRPIAssignmentRepository (kd.hr.hpfs): the primary
// assignments (hrpi_assignment with isprimary) of employees, ended ones included, from the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIAssignmentRepository {

    private HRPIAssignmentRepository() {
    }

    public static DynamicObject[] queryPriAssignmentIncludeDepartByEmpId(String fields, List<Long> employeeIds) {
        return new HRBaseServiceHelper("hrpi_assignment").query(fields,
                new QFilter[] {new QFilter("employee", "in", employeeIds), new QFilter("isprimary", "=", Boolean.TRUE)});
    }
}
