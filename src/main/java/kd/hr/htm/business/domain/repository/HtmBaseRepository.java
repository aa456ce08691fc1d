/*
 * Common base of the repository singletons: reads and writes the rows of one entity through
 * HRBaseServiceHelper. Select lists are comma separated and may hold spaces and dotted reference
 * paths; rows always carry id; array results are never null; null entries of a filter array are
 * skipped; "id in" takes an array, a list, a set or an empty list (which matches nothing).
 */
package kd.hr.htm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 仓储基类
 */
public abstract class HtmBaseRepository {

    private final HRBaseServiceHelper helper;

    protected HtmBaseRepository(String entityName) {
        this.helper = new HRBaseServiceHelper(entityName);
    }

    /**
     * The record with this primary key (long, Long or its text), or null.
     */
    public DynamicObject queryOne(String fields, Object pk) {
        return first(fields, new QFilter("id", "=", pk));
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return helper.query(fields, filters);
    }

    /**
     * The records with these ids; none for an empty list.
     */
    public DynamicObject[] query(String fields, List<Long> ids) {
        return helper.query(fields, new QFilter[] {new QFilter("id", "in", ids)});
    }

    /**
     * The records in the order given, e.g. "activityins.taskstatus,deadline desc".
     */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return helper.query(fields, filters, orderBy);
    }

    public int count(QFilter[] filters) {
        return helper.count(filters);
    }

    /**
     * Saves the values the rows carry; fields a partly loaded row does not hold keep their stored
     * values.
     */
    public void update(DynamicObject... rows) {
        helper.update(rows);
    }

    /**
     * The first record meeting all filters, or null.
     */
    protected DynamicObject first(String fields, QFilter... filters) {
        return helper.loadOne(fields, filters);
    }
}
