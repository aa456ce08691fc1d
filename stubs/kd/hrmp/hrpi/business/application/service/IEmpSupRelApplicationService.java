// Stand-in for the HR master-data platform's IEmpSupRelApplicationService (kd.hrmp): the persons in
// charge of the administrative organisation of position relations.
package kd.hrmp.hrpi.business.application.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEmpSupRelApplicationService {

    static IEmpSupRelApplicationService getInstance() {
        return EmpSupRelApplicationServiceImpl.INSTANCE;
    }

    /**
     * Relation id -> persons in charge of its organisation on the date, as maps with employee (id),
     * empposrel (their relation id), name, number, headsculpture.
     */
    Map<Long, List<Map<String, Object>>> queryChargePersonByEmpPosId(List<Long> empPosOrgRelIds, Date date);
}
