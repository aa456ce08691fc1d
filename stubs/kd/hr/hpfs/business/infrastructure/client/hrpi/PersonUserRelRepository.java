// Stand-in for the HR personnel file service's PersonUserRelRepository (kd.hr.hpfs): links between
// employees and system users, read from the relation rows of hrpi_peruserrel (employee -> hrpi_employee,
// user -> bos_user) in the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PersonUserRelRepository {

    private PersonUserRelRepository() {
    }

    /** Employee id -> ids of its users; employees without a user are absent. */
    public static Map<Long, List<Long>> employee2BosUser(List<Long> employeeIds) {
        return link("employee", "user", employeeIds);
    }

    /** User id -> ids of its employees; users without an employee are absent. */
    public static Map<Long, List<Long>> bosUser2Employee(List<Long> userIds) {
        return link("user", "employee", userIds);
    }

    private static Map<Long, List<Long>> link(String from, String to, List<Long> ids) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("hrpi_peruserrel").query("employee,user",
                new QFilter[] {new QFilter(from, "in", ids)})) {
            long target = row.getLong(to + ".id");
            if (target != 0L) {
                result.computeIfAbsent(row.getLong(from + ".id"), k -> new ArrayList<>()).add(target);
            }
        }
        return result;
    }
}
