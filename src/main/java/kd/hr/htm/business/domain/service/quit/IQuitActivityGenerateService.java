/*
 * Proof applications generated for quit applications.
 */
package kd.hr.htm.business.domain.service.quit;

import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.impl.quit.QuitActivityGenerateServiceImpl;

/**
 * 离职活动生成服务
 */
public interface IQuitActivityGenerateService {

    /**
     * Returns the single shared implementation instance.
     */
    static IQuitActivityGenerateService getInstance() {
        return QuitActivityGenerateServiceImpl.INSTANCE;
    }

    /**
     * Deletes the open proof applications linked to these quit applications and clears those links
     * on their certify rows.
     */
    void terminateProofApplyByQuitApply(DynamicObject[] quitApplies);
}
