/*
 * Quit handling: summary statuses of the coop and interview tasks per bill, and the interviews of a bill.
 */
package kd.hr.htm.business.domain.service.impl.handle;

import java.util.List;
import java.util.Map;

import kd.hr.htm.business.domain.service.handle.IQuitHandleService;

/**
 * 离职办理服务实现
 */
public class QuitHandleServiceImpl implements IQuitHandleService {

    public static final QuitHandleServiceImpl INSTANCE = new QuitHandleServiceImpl();

    @Override
    public Map<Long, String> getCoopSumStatusById(List<Long> quitApplyIds) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Map<Long, String> getInterViewSumStatusById(List<Long> quitApplyIds) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<Map<String, Object>> getInterviewMap(Long quitApplyId) {
        throw new UnsupportedOperationException("TODO");
    }
}
