/*
 * Task rules of the activity platform as seen by termination management.
 */
package kd.hr.htm.business.application.service.impl;

import kd.sdk.hr.htm.common.enums.ActivityStatusBaseEnum;

import kd.hr.htm.business.application.service.IHtmToHrcsAppService;

/**
 * 离职对接活动平台服务实现
 */
public class HtmToHrcsAppServiceImpl implements IHtmToHrcsAppService {

    public static final HtmToHrcsAppServiceImpl INSTANCE = new HtmToHrcsAppServiceImpl();

    /**
     * Only a task still to assign or in processing is open; completed, rejected, terminated and
     * withdrawn tasks are closed.
     */
    @Override
    public boolean canSubmitStatus(String taskStatus) {
        return ActivityStatusBaseEnum.TOASSIGN.getValue().equals(taskStatus)
                || ActivityStatusBaseEnum.PROCESSING.getValue().equals(taskStatus);
    }
}
