/*
 * Cooperation tasks: submission check and the activity instances the current user handles.
 */
package kd.hr.htm.business.domain.service.coop;

import java.util.Set;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.impl.coop.CoopHandleServiceImpl;

/**
 * 离职协作服务
 */
public interface ICoopHandleService {

    static ICoopHandleService getInstance() {
        return CoopHandleServiceImpl.INSTANCE;
    }

    Tuple<Boolean, String> dealSubmit(DynamicObject coopTask);

    Set<Long> getActivityInsOfUser(Long userId);
}
