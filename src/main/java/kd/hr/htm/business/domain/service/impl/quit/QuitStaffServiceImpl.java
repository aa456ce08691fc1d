/*
 * Messages about the activities of a leaving employee.
 * When an activity of a quit application is finished, the leaving employee's system users are told
 * through the platform's message service.
 */
package kd.hr.htm.business.domain.service.impl.quit;

import java.util.Collections;
import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.message.MessageInfo;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.business.infrastructure.client.hrpi.PersonUserRelRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;

import kd.hr.htm.business.domain.service.quit.IQuitStaffService;

/**
 * 离职人员服务实现
 */
public class QuitStaffServiceImpl implements IQuitStaffService {

    public static final QuitStaffServiceImpl INSTANCE = new QuitStaffServiceImpl();

    private static final String PROJECT = "hr-htm-business";

    /**
     * Nothing is sent when the bill is gone or its employee has no user.
     */
    @Override
    public void sendQuitActivityMsg(long quitApplyId, String activityNumber) {
        DynamicObject bill = QuitApplyHelper.getInstance().queryOne("bb_em_tid.id,bb_em_tid.name", quitApplyId);
        long employeeId = bill == null ? 0L : bill.getLong("bb_em_tid.id");
        List<Long> users = employeeId == 0L ? null
                : PersonUserRelRepository.employee2BosUser(Collections.singletonList(employeeId)).get(employeeId);
        if (users == null || users.isEmpty()) {
            return;
        }
        DynamicObject activity = new HRBaseServiceHelper("hrcs_activity").loadOne("name", new QFilter("number", "=", activityNumber));
        MessageInfo message = new MessageInfo();
        message.setUserIds(users);
        message.setTitle(ResManager.loadKDString("离职活动已完成", "QuitStaffServiceImpl_0", PROJECT));
        message.setContent(ResManager.loadKDString("{0}，您的离职活动“{1}”已处理完成。", "QuitStaffServiceImpl_1", PROJECT,
                bill.getString("bb_em_tid.name"), activity == null ? activityNumber : activity.getString("name")));
        MessageServiceHelper.sendMessage(message);
    }
}
