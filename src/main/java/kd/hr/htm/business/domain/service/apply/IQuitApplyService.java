/*
 * Quit application services: the personal card parameters of a bill and the HR organisation of an
 * administrative organisation.
 */
package kd.hr.htm.business.domain.service.apply;

import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.impl.apply.QuitApplyServiceImpl;

/**
 * 离职申请服务
 */
public interface IQuitApplyService {

    static IQuitApplyService getInstance() {
        return QuitApplyServiceImpl.INSTANCE;
    }

    Map<String, Object> buildPersonCardParams(DynamicObject quitApply);

    Long getOrgByAdminOrg(long adminOrgId);
}
