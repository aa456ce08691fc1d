/*
 * Task rules of the activity platform as seen by termination management.
 */
package kd.hr.htm.business.application.service.impl;

import kd.hr.htm.business.application.service.IHtmToHrcsAppService;

/**
 * 离职对接活动平台服务实现
 */
public class HtmToHrcsAppServiceImpl implements IHtmToHrcsAppService {

    public static final HtmToHrcsAppServiceImpl INSTANCE = new HtmToHrcsAppServiceImpl();

    @Override
    public boolean canSubmitStatus(String taskStatus) {
        throw new UnsupportedOperationException("TODO");
    }
}
