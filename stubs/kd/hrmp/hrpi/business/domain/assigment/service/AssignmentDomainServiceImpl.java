// Stand-in for the HR master-data platform's implementation of IAssignmentDomainService (kd.hrmp):
// reads hrpi_assignment from the store.
package kd.hrmp.hrpi.business.domain.assigment.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AssignmentDomainServiceImpl implements IAssignmentDomainService {
    static final AssignmentDomainServiceImpl INSTANCE = new AssignmentDomainServiceImpl();

    @Override
    public DynamicObject query(String fields, Long id) {
        return new HRBaseServiceHelper("hrpi_assignment").loadOne(fields, new QFilter("id", "=", id));
    }
}
