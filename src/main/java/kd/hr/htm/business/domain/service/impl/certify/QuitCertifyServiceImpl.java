/*
 * The resignation or internship proof application of an employee: the latest one
 * (hrom_resignproofapply), whatever its processing status.
 */
package kd.hr.htm.business.domain.service.impl.certify;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.certify.IQuitCertifyService;

/**
 * 离职证明服务实现
 */
public class QuitCertifyServiceImpl implements IQuitCertifyService {

    public static final QuitCertifyServiceImpl INSTANCE = new QuitCertifyServiceImpl();

    @Override
    public DynamicObject getProofApplyDy(long employeeId) {
        DynamicObject[] proofApplies = new HRBaseServiceHelper("hrom_resignproofapply").query("id,processingstatus",
                new QFilter[] {new QFilter("employee", "=", employeeId)}, "id desc", 1);
        return proofApplies.length == 0 ? null : proofApplies[0];
    }
}
