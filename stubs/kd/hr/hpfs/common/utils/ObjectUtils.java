// Stand-in for the HR personnel file service's ObjectUtils (kd.hr.hpfs): emptiness check, the same
// as the HR base platform's.
package kd.hr.hpfs.common.utils;

import kd.hr.hbp.common.util.HRObjectUtils;

public class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(Object obj) {
        return HRObjectUtils.isEmpty(obj);
    }
}
