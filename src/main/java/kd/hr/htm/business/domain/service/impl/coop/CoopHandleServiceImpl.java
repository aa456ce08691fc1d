/*
 * Cooperation tasks: submission check and the activity instances the current user handles.
 */
package kd.hr.htm.business.domain.service.impl.coop;

import java.util.Set;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.coop.ICoopHandleService;

/**
 * 离职协作服务实现
 */
public class CoopHandleServiceImpl implements ICoopHandleService {

    public static final CoopHandleServiceImpl INSTANCE = new CoopHandleServiceImpl();

    @Override
    public Tuple<Boolean, String> dealSubmit(DynamicObject coopTask) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Set<Long> getActivityInsOfUser(Long userId) {
        throw new UnsupportedOperationException("TODO");
    }
}
