// Stand-in for the HR master-data platform's IAssignmentDomainService (kd.hrmp): one assignment
// (hrpi_assignment) by id.
package kd.hrmp.hrpi.business.domain.assigment.service;

import kd.bos.dataentity.entity.DynamicObject;

public interface IAssignmentDomainService {

    static IAssignmentDomainService getInstance() {
        return AssignmentDomainServiceImpl.INSTANCE;
    }

    /** The assignment with the fields, or null. */
    DynamicObject query(String fields, Long id);
}
