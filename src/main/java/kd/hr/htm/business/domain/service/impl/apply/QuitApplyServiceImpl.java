/*
 * Quit application services: the personal card parameters of a bill and the HR organisation of an administrative organisation.
 */
package kd.hr.htm.business.domain.service.impl.apply;

import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.apply.IQuitApplyService;

/**
 * 离职申请服务实现
 */
public class QuitApplyServiceImpl implements IQuitApplyService {

    public static final QuitApplyServiceImpl INSTANCE = new QuitApplyServiceImpl();

    /**
     * 人员卡片所需的离职申请字段
     */
    public static final String SELECT_FIELD = "id,billno,bb_em_tid,bb_em_tid.id,bb_em_tid.name,bb_em_tid.empnumber";

    @Override
    public Map<String, Object> buildPersonCardParams(DynamicObject quitApply) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Long getOrgByAdminOrg(long adminOrgId) {
        throw new UnsupportedOperationException("TODO");
    }
}
