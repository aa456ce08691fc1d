// Stand-in for the HR base platform's HRJSONUtils (kd.hr.hbp): reads ids and maps out of custom
// parameters as they come back from the client (fastjson or json-lib types) and parses JSON lists.
package kd.hr.hbp.common.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public class HRJSONUtils {

    private HRJSONUtils() {
    }

    /**
     * A number or numeric text as Long; null stays null.
     */
    public static Long getLongValOfCustomParam(Object param) {
        if (param == null) {
            return null;
        }
        if (param instanceof Number) {
            return ((Number) param).longValue();
        }
        return Long.valueOf(param.toString().trim());
    }

    /**
     * The entries of a map (a fastjson JSONObject is one) or of a json-lib bean (a DynaBean such
     * as MorphDynaBean) with their values as text; an empty map for null.
     */
    public static Map<String, String> convertJSONObjectToMap(Object obj) {
        Map<String, String> result = new HashMap<>();
        if (obj instanceof Map) {
            ((Map<?, ?>) obj).forEach((key, value) -> result.put(String.valueOf(key), text(value)));
        } else if (obj instanceof DynaBean) {
            DynaBean bean = (DynaBean) obj;
            for (DynaProperty property : bean.getDynaClass().getDynaProperties()) {
                result.put(property.getName(), text(bean.get(property.getName())));
            }
        } else if (obj != null) {
            throw new IllegalArgumentException("not a JSON object: " + obj.getClass().getName());
        }
        return result;
    }

    /**
     * Parses a JSON array into a list of {@code element}; {@code collection} must accept an
     * ArrayList (List or Collection).
     */
    public static Object cast(String json, Class<?> collection, Class<?> element) throws IOException {
        if (!collection.isAssignableFrom(ArrayList.class)) {
            throw new IOException("unsupported collection type " + collection.getName());
        }
        try {
            List<?> list = JSON.parseArray(json, element);
            return list == null ? new ArrayList<>() : list;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }
}
