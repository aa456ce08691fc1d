/*
 * One activity of a quit application as shown on the mobile pages: its name, a time text, the task
 * status code and the handlers (maps with "id" and "name"). A plain bean, so json-lib can rebuild
 * it from a custom parameter.
 */
package kd.hr.htm.common.bean.dto;

import java.util.List;
import java.util.Map;

/**
 * 活动信息
 */
public class ActivityBean {
    private String name;
    private String time;
    private String status;
    private List<Map<String, String>> handler;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Map<String, String>> getHandler() {
        return handler;
    }

    public void setHandler(List<Map<String, String>> handler) {
        this.handler = handler;
    }
}
