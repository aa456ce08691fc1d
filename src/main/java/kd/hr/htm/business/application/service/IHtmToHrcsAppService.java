/*
 * Task rules of the activity platform as seen by termination management.
 */
package kd.hr.htm.business.application.service;

import kd.hr.htm.business.application.service.impl.HtmToHrcsAppServiceImpl;

/**
 * 离职对接活动平台服务
 */
public interface IHtmToHrcsAppService {

    static IHtmToHrcsAppService getInstance() {
        return HtmToHrcsAppServiceImpl.INSTANCE;
    }

    boolean canSubmitStatus(String taskStatus);
}
