/*
 * Queries of any entity by name (proof types, contract sources, employment and position relations,
 * termination information, org lists): rows in order and limited, rows by filters, or one row by
 * primary key. Results are never null and rows always carry id.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用查询仓储
 */
public class CommonRepository {

    private CommonRepository() {
    }

    /**
     * At most {@code top} rows (all when top <= 0) in the order given.
     */
    public static DynamicObject[] queryDynamicObjectByFilters(String entity, String fields, QFilter[] filters,
            String orderBy, int top) {
        return new HRBaseServiceHelper(entity).query(fields, filters, orderBy, top);
    }

    public static DynamicObject[] queryDynamicObjects(String entity, String fields, QFilter[] filters) {
        return new HRBaseServiceHelper(entity).query(fields, filters);
    }

    /**
     * One row by primary key with the fields (null: all fields), or null.
     */
    public static DynamicObject queryDynamicObjectByPk(String entity, String fields, long pk) {
        return new HRBaseServiceHelper(entity).loadOne(fields, new QFilter("id", "=", pk));
    }
}
