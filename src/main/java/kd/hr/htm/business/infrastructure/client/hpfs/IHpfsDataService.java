/*
 * Data of the personnel change rules.
 */
package kd.hr.htm.business.infrastructure.client.hpfs;

import kd.bos.dataentity.entity.DynamicObjectCollection;

import kd.hr.htm.business.infrastructure.client.hpfs.impl.HpfsDataServiceImpl;

/**
 * 人事变动数据服务
 */
public interface IHpfsDataService {

    static IHpfsDataService getInstance() {
        // Every call returns the same shared HpfsDataServiceImpl instance.
        return HpfsDataServiceImpl.INSTANCE;
    }

    /**
     * Distinct base-data values that the change action's rule mapping holds in fieldKey, in
     * mapping order; empty when it maps none.
     */
    DynamicObjectCollection getNewChgRuleMapDefaultValues(long actionId, String fieldKey);
}
