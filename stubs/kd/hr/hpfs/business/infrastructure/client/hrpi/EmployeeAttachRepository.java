// Stand-in for the HR personnel file service's EmployeeAttachRepository (kd.hr.hpfs): an employee's
// job relation (hrpi_empjobrel), primary position relation (hrpi_empposorgrel with isprimary) and
// service length (hrpi_perserlen), from the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmployeeAttachRepository {

    private EmployeeAttachRepository() {
    }

    public static DynamicObject queryEmpJobRelByEmpId(String fields, Long employeeId) {
        return new HRBaseServiceHelper("hrpi_empjobrel").loadOne(fields, new QFilter("employee", "=", employeeId));
    }

    public static DynamicObject queryEmpPosPrgRelByEmpId(String fields, Long employeeId) {
        return new HRBaseServiceHelper("hrpi_empposorgrel").loadOne(fields,
                new QFilter[] {new QFilter("employee", "=", employeeId), new QFilter("isprimary", "=", Boolean.TRUE)});
    }

    public static DynamicObject queryPerserlenByEmpId(String fields, Long employeeId) {
        return new HRBaseServiceHelper("hrpi_perserlen").loadOne(fields, new QFilter("employee", "=", employeeId));
    }
}
