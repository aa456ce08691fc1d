/*
 * The resignation or internship proof application of an employee.
 */
package kd.hr.htm.business.domain.service.certify;

import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.impl.certify.QuitCertifyServiceImpl;

/**
 * 离职证明服务
 */
public interface IQuitCertifyService {

    static IQuitCertifyService getInstance() {
        return QuitCertifyServiceImpl.INSTANCE;
    }

    DynamicObject getProofApplyDy(long employeeId);
}
