/*
 * Quit handling: summary statuses of the coop and interview tasks per bill, and the interviews of
 * a bill.
 * Tasks count through their activity instance; abandoned instances are left out, tasks without one
 * (still estimated) are kept.
 */
package kd.hr.htm.business.domain.service.impl.handle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.HtmBaseRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.handle.IQuitHandleService;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;

/**
 * 离职办理服务实现
 */
public class QuitHandleServiceImpl implements IQuitHandleService {

    public static final QuitHandleServiceImpl INSTANCE = new QuitHandleServiceImpl();

    @Override
    public Map<Long, String> getCoopSumStatusById(List<Long> quitApplyIds) {
        return sumStatus(CoopHandleRepository.getInstance(), quitApplyIds);
    }

    @Override
    public Map<Long, String> getInterviewSumStatusById(List<Long> quitApplyIds) {
        return sumStatus(InterviewRepository.getInstance(), quitApplyIds);
    }

    /**
     * One map per interview of the bill, in id order: id, name (the activity's), taskstatus and
     * its text, deadline.
     */
    @Override
    public List<Map<String, Object>> getInterviewMap(Long quitApplyId) {
        List<Map<String, Object>> interviews = new ArrayList<>();
        for (DynamicObject row : InterviewRepository.getInstance().query("id,activity.name,activityins.taskstatus,deadline",
                liveTasks(new QFilter("quitapply", "=", quitApplyId)), "id")) {
            Map<String, Object> interview = new LinkedHashMap<>();
            interview.put("id", row.getLong("id"));
            interview.put("name", row.getString("activity.name"));
            String status = row.getString("activityins.taskstatus");
            interview.put("taskstatus", status);
            ActivityStatusStyleEnum style = ActivityStatusStyleEnum.STATUS_CACHE.get(status);
            interview.put("statusname", style == null ? "" : style.getValue());
            interview.put("deadline", row.getDate("deadline"));
            interviews.add(interview);
        }
        return interviews;
    }

    /**
     * "已完成" when every task of the bill is completed, else "处理中 done/total"; bills without tasks
     * are absent.
     */
    private static Map<Long, String> sumStatus(HtmBaseRepository repository, List<Long> quitApplyIds) {
        Map<Long, int[]> counts = new HashMap<>();
        for (DynamicObject row : repository.query("quitapply,activityins.taskstatus",
                liveTasks(new QFilter("quitapply", "in", quitApplyIds)))) {
            int[] count = counts.computeIfAbsent(row.getLong("quitapply.id"), id -> new int[2]);
            count[1]++;
            if (ActivityStatusStyleEnum.COMPLETED.getStatus().equals(row.getString("activityins.taskstatus"))) {
                count[0]++;
            }
        }
        Map<Long, String> result = new HashMap<>(counts.size());
        counts.forEach((id, count) -> result.put(id, count[0] == count[1] ? ActivityStatusStyleEnum.COMPLETED.getValue()
                : ActivityStatusStyleEnum.PROCESSING.getValue() + " " + count[0] + "/" + count[1]));
        return result;
    }

    private static QFilter[] liveTasks(QFilter billFilter) {
        return new QFilter[] {billFilter, new QFilter("activityins.isabandon", "=", "0").or(new QFilter("activityins_id", "=", 0L))};
    }
}
