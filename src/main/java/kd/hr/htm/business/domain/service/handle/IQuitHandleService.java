/*
 * Quit handling: summary statuses of the coop and interview tasks per bill, and the interviews of
 * a bill.
 */
package kd.hr.htm.business.domain.service.handle;

import java.util.List;
import java.util.Map;

import kd.hr.htm.business.domain.service.impl.handle.QuitHandleServiceImpl;

/**
 * 离职办理服务
 */
public interface IQuitHandleService {

    static IQuitHandleService getInstance() {
        return QuitHandleServiceImpl.INSTANCE;
    }

    Map<Long, String> getCoopSumStatusById(List<Long> quitApplyIds);

    Map<Long, String> getInterviewSumStatusById(List<Long> quitApplyIds);

    List<Map<String, Object>> getInterviewMap(Long quitApplyId);
}
