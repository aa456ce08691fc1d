// Stand-in for the HR personnel file service's HRPIBlackListRepository (kd.hr.hpfs): blacklist
// entries (hrpi_blacklist, reference employee) from the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIBlackListRepository {
    private static final HRPIBlackListRepository INSTANCE = new HRPIBlackListRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_blacklist");

    public static HRPIBlackListRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return helper.loadOne(fields, filters);
    }

    /** Whether the employee has a blacklist entry. */
    public boolean isExistBlackList(Long employeeId) {
        return employeeId != null && helper.isExists(new QFilter[] {new QFilter("employee", "=", employeeId)});
    }
}
