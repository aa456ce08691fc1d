/*
 * Messages about the activities of a leaving employee.
 */
package kd.hr.htm.business.domain.service.quit;

import kd.hr.htm.business.domain.service.impl.quit.QuitStaffServiceImpl;

/**
 * 离职人员服务
 */
public interface IQuitStaffService {

    static IQuitStaffService getInstance() {
        return QuitStaffServiceImpl.INSTANCE;
    }

    void sendQuitActivityMsg(long quitApplyId, String activityNumber);
}
