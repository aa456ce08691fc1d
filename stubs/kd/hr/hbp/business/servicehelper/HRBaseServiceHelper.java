// Stand-in for the HR base platform's HRBaseServiceHelper (kd.hr.hbp): reads and writes the rows of
// one entity in the host stand-in's store.
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import stub.host.Store;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject loadOne(String fields, QFilter filter) {
        return loadOne(fields, new QFilter[] {filter});
    }

    public DynamicObject loadOne(String fields, QFilter[] filters) {
        DynamicObject[] rows = Store.query(entityName, fields, filters, null, 1);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject loadSingle(Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return Store.query(entityName, fields, filters, null, 0);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return Store.query(entityName, fields, filters, orderBy, 0);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy, int top) {
        return Store.query(entityName, fields, filters, orderBy, top);
    }

    public int count(QFilter[] filters) {
        return Store.count(entityName, filters);
    }

    public boolean isExists(QFilter[] filters) {
        return Store.exists(entityName, filters);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return Store.newRow(entityName);
    }

    public Object[] save(DynamicObject[] rows) {
        Store.save(rows);
        return rows;
    }

    public void update(DynamicObject[] rows) {
        Store.save(rows);
    }

    public void updateDataOne(DynamicObject row) {
        Store.save(row);
    }

    public void deleteByFilter(QFilter[] filters) {
        for (DynamicObject row : Store.query(entityName, "id", filters, null, 0)) {
            Store.delete(entityName, row.getPkValue());
        }
    }
}
