// Stand-in for the HR personnel file service's HRPIEmployeeRepository (kd.hr.hpfs): an employee's
// employment relation (hrpi_empentrel) and contacts (hrpi_percontact), from the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIEmployeeRepository {

    private HRPIEmployeeRepository() {
    }

    public static DynamicObject getEmpEntrelByEmpId(String fields, Long employeeId) {
        return new HRBaseServiceHelper("hrpi_empentrel").loadOne(fields, new QFilter("employee", "=", employeeId));
    }

    /** Contact rows of the employees (none for an employee without one). */
    public static DynamicObject[] getPerContacts(String fields, List<Long> employeeIds) {
        return new HRBaseServiceHelper("hrpi_percontact").query(fields,
                new QFilter[] {new QFilter("employee", "in", employeeIds)});
    }
}
