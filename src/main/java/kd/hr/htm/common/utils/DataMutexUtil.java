/*
 * Releases the data mutex (edit lock) the platform holds on a record for an operation.
 */
package kd.hr.htm.common.utils;

import kd.bos.form.operate.MutexHelper;

/**
 * 数据互斥锁工具
 */
public class DataMutexUtil {

    private DataMutexUtil() {
    }

    public static void release(String dataObjId, String entityNumber, String operationKey) {
        MutexHelper.release(entityNumber, operationKey, dataObjId);
    }
}
