// Stand-in for the HR master-data platform's IEmpSupRelDomainService (kd.hrmp): the direct superiors
// of position relations.
package kd.hrmp.hrpi.business.domain.assigment.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEmpSupRelDomainService {

    static IEmpSupRelDomainService getInstance() {
        return EmpSupRelDomainServiceImpl.INSTANCE;
    }

    /**
     * Relation id -> its direct superiors on the date, as maps with employee.name, employee.number,
     * employee.headsculpture and empposorgrel.id (the superior's relation); relations without one
     * are absent.
     */
    Map<Long, List<Map<String, Object>>> queryDirectSuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds, Date date);
}
