/*
 * One activity of a quit application as shown on the mobile pages: its name, a time text, the task
 * status code and the handlers (maps with "id" and "name"). A plain bean, so json-lib can rebuild
 * it from a custom parameter; the handler setter turns json-lib's element beans back into maps.
 */
package kd.hr.htm.common.bean.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.util.HRJSONUtils;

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

    /**
     * json-lib rebuilds this bean with its own bean objects in the list instead of maps, so each
     * element is copied into a plain map here.
     */
    public void setHandler(List<Map<String, String>> handler) {
        if (handler == null) {
            this.handler = null;
            return;
        }
        List<Map<String, String>> maps = new ArrayList<>(handler.size());
        for (Object item : handler) {
            maps.add(HRJSONUtils.convertJSONObjectToMap(item));
        }
        this.handler = maps;
    }
}
