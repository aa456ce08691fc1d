// Stand-in for the HR SDK's ConvertUtils (kd.sdk.hr): value conversions.
package kd.sdk.hr.common.util;

public class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * A number or numeric text as Long; null or blank text gives null.
     */
    public static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return null;
        }
        return Long.valueOf(value.toString().trim());
    }
}
