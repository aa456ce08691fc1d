/*
 * Quit interviews: submission check and the activity instances the current user handles.
 */
package kd.hr.htm.business.domain.service.interview;

import java.util.Set;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.impl.interview.InterviewHandleServiceImpl;

/**
 * 离职访谈服务
 */
public interface IInterviewHandleService {

    static IInterviewHandleService getInstance() {
        return InterviewHandleServiceImpl.INSTANCE;
    }

    Tuple<Boolean, String> dealSubmit(DynamicObject interview);

    Set<Long> getActivityInsOfUser(Long userId);
}
