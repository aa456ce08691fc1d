/*
 * Quit interviews: submission check and the activity instances the current user handles.
 */
package kd.hr.htm.business.domain.service.impl.interview;

import java.util.Set;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;

import kd.hr.htm.business.domain.service.interview.IInterviewHandleService;

/**
 * 离职访谈服务实现
 */
public class InterviewHandleServiceImpl implements IInterviewHandleService {

    public static final InterviewHandleServiceImpl INSTANCE = new InterviewHandleServiceImpl();

    @Override
    public Tuple<Boolean, String> dealSubmit(DynamicObject interview) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Set<Long> getActivityInsOfUser(Long userId) {
        throw new UnsupportedOperationException("TODO");
    }
}
