/*
 * The resignation or internship proof application of an employee.
 */
package kd.hr.htm.business.domain.service.impl.certify;

import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.certify.IQuitCertifyService;

/**
 * 离职证明服务实现
 */
public class QuitCertifyServiceImpl implements IQuitCertifyService {

    public static final QuitCertifyServiceImpl INSTANCE = new QuitCertifyServiceImpl();

    @Override
    public DynamicObject getProofApplyDy(long employeeId) {
        throw new UnsupportedOperationException("TODO");
    }
}
