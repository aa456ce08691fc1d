// Stand-in for the HR SDK's SSCSLAServiceHelper (kd.sdk.hr): service-level times of shared-service
// tasks, read from the store (entity ssc_task, id = the task id: createtime, latestfinishtime); the
// remaining time is the whole days from now to the latest finish time ("-" when overdue).
package kd.sdk.hr.ssc.business.mservice.helper;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

public class SSCSLAServiceHelper {
    private static final long DAY_MILLIS = 24 * 3600_000L;

    private SSCSLAServiceHelper() {
    }

    /** Task id -> its SLA times; tasks without a row are absent. */
    public static Map<Long, SLATimeInfoDTO> getSLAInfoByIds(List<Long> taskIds) {
        Map<Long, SLATimeInfoDTO> result = new LinkedHashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("ssc_task").query("createtime,latestfinishtime",
                new QFilter[] {new QFilter("id", "in", taskIds)})) {
            SLATimeInfoDTO sla = new SLATimeInfoDTO();
            sla.setCreateTime(row.getDate("createtime"));
            Date latest = row.getDate("latestfinishtime");
            sla.setLatestdFinishTime(latest);
            if (latest != null) {
                long left = latest.getTime() - System.currentTimeMillis();
                sla.setRemainingDays((left < 0 ? "-" : "") + Math.abs(left) / DAY_MILLIS + "天");
            }
            result.put(row.getLong("id"), sla);
        }
        return result;
    }
}
