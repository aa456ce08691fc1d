/*
 * Messages about the activities of a leaving employee.
 */
package kd.hr.htm.business.domain.service.impl.quit;

import kd.hr.htm.business.domain.service.quit.IQuitStaffService;

/**
 * 离职人员服务实现
 */
public class QuitStaffServiceImpl implements IQuitStaffService {

    public static final QuitStaffServiceImpl INSTANCE = new QuitStaffServiceImpl();

    @Override
    public void sendQuitActivityMsg(long quitApplyId, String activityNumber) {
        throw new UnsupportedOperationException("TODO");
    }
}
