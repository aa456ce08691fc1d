package kd.hr.hbp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

class HRJSONUtilsTest {

    @Test
    void readsTheBeanJsonLibMakesOfAMap() {
        Object bean = JSONObject.toBean(JSONObject.fromObject("{\"id\":\"7\",\"name\":\"张三\"}"));
        Map<String, String> map = HRJSONUtils.convertJSONObjectToMap(bean);
        assertEquals("7", map.get("id"));
        assertEquals("张三", map.get("name"));
    }
}
