package kd.hr.htm.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

class ObjectUtilsTest {

    @Test
    void onlyNullAndEmptyContainersAreEmpty() {
        assertTrue(ObjectUtils.isEmpty(null));
        assertTrue(ObjectUtils.isEmpty(""));
        assertTrue(ObjectUtils.isEmpty(Collections.emptyList()));
        assertTrue(ObjectUtils.isEmpty(Collections.emptyMap()));
        assertTrue(ObjectUtils.isEmpty(new DynamicObject[0]));
        assertFalse(ObjectUtils.isEmpty(" "));
        assertFalse(ObjectUtils.isEmpty(new Date()));
        assertFalse(ObjectUtils.isEmpty(new DynamicObject(new DynamicObjectType("bos_user"))));
    }

    @Test
    void baseDataInReturnDataIsWrittenAsItsId() {
        DynamicObject reason = new DynamicObject(new DynamicObjectType("htm_revokereason"));
        reason.set("id", 42L);
        reason.set("name", "个人原因");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("reason", reason);
        data.put("detail", "回家");
        assertEquals("{\"reason\":42,\"detail\":\"回家\"}", ObjectUtils.toJSONString(data));
    }
}
