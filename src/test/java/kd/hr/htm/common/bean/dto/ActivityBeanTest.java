package kd.hr.htm.common.bean.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

class ActivityBeanTest {

    /**
     * The mobile activity panel rebuilds the bean with json-lib, which makes beans of the handler
     * maps; the handlers must still read as maps.
     */
    @Test
    void handlersRebuiltByJsonLibAreMaps() {
        JSONObject json = JSONObject.fromObject(
                "{\"name\":\"工作交接\",\"status\":\"40\",\"handler\":[{\"id\":\"7\",\"name\":\"张三\"}]}");
        ActivityBean bean = (ActivityBean) JSONObject.toBean(json, ActivityBean.class);
        Map<String, String> handler = bean.getHandler().get(0);
        assertEquals("7", handler.get("id"));
        assertEquals("张三", handler.get("name"));
    }
}
