/*
 * Data of the personnel change rules.
 */
package kd.hr.htm.business.infrastructure.client.hpfs.impl;

import kd.bos.dataentity.entity.DynamicObjectCollection;

import kd.hr.htm.business.infrastructure.client.hpfs.IHpfsDataService;

/**
 * 人事变动数据服务实现
 */
public class HpfsDataServiceImpl implements IHpfsDataService {

    public static final HpfsDataServiceImpl INSTANCE = new HpfsDataServiceImpl();

    @Override
    public DynamicObjectCollection gettNewChgRuleMapDefultValues(long actionId, String fieldKey) {
        throw new UnsupportedOperationException("TODO");
    }
}
