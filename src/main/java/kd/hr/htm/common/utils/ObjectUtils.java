/*
 * Null and emptiness checks, a tolerant conversion to Long, and JSON text of the maps handed to
 * operations as the returnData option (base data rows in them are written as their ids).
 */
package kd.hr.htm.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 对象工具类
 */
public class ObjectUtils {

    /**
     * Writes a DynamicObject value as its primary key instead of walking its properties.
     */
    private static final ValueFilter DYNAMIC_OBJECT_AS_PK =
            (object, name, value) -> value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;

    private ObjectUtils() {
    }

    /**
     * True for null, an empty char sequence, an empty collection, an empty map and an empty array;
     * any other object is not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * True for null or a text of whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * A number or numeric text as Long; null stays null.
     */
    public static Long getLongValOfObject(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        return Long.valueOf(obj.toString().trim());
    }

    /**
     * JSON text of the object; a DynamicObject inside it is written as its primary key.
     */
    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj, DYNAMIC_OBJECT_AS_PK);
    }
}
