// Stand-in for the HR base platform's HRInteDateTimeUtil (kd.hr.hbp): formats a date field's
// value for display. The stand-in has no per-field time zones, so entity and field do not matter.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HRInteDateTimeUtil {

    private HRInteDateTimeUtil() {
    }

    /**
     * The date as "yyyy-MM-dd HH:mm:ss"; "" for null.
     */
    public static String formatDate(String entity, String field, Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
