/*
 * Proof applications generated for quit applications.
 */
package kd.hr.htm.business.domain.service.impl.quit;

import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.quit.IQuitActivityGenerateService;

/**
 * 离职活动生成服务实现
 */
public class QuitActivityGenerateServiceImpl implements IQuitActivityGenerateService {

    public static final QuitActivityGenerateServiceImpl INSTANCE = new QuitActivityGenerateServiceImpl();

    @Override
    public void terminateProofApplyByQuitApply(DynamicObject[] quitApplies) {
        throw new UnsupportedOperationException("TODO");
    }
}
