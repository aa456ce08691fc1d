// Stand-in for the HR SDK's SLATimeInfoDTO (kd.sdk.hr): service-level times of a shared-service
// task: when it was created, when it must be finished, and the remaining time as text.
package kd.sdk.hr.ssc.common.dto;

import java.util.Date;

public class SLATimeInfoDTO {
    private Date createTime;
    private Date latestdFinishTime;
    private String remainingDays;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLatestdFinishTime() {
        return latestdFinishTime;
    }

    public void setLatestdFinishTime(Date latestdFinishTime) {
        this.latestdFinishTime = latestdFinishTime;
    }

    public String getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(String remainingDays) {
        this.remainingDays = remainingDays;
    }

    @Override
    public String toString() {
        return "SLATimeInfoDTO{createTime=" + createTime + ", latestdFinishTime=" + latestdFinishTime
                + ", remainingDays=" + remainingDays + "}";
    }
}
