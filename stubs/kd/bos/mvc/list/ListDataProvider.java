// Stand-in for the host platform's ListDataProvider (kd.bos): reads a page of list rows from the host
// stand-in's store (the host sets the query before asking for data).
package kd.bos.mvc.list;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import stub.host.Store;

public class ListDataProvider {
    private String entity;
    private String fields;
    private QFilter[] filters;
    private String orderBy;

    /** Host: what to query. */
    public void setQuery(String entity, String fields, QFilter[] filters, String orderBy) {
        this.entity = entity;
        this.fields = fields;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    /** Rows start .. start+limit-1 of the query. */
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObject[] rows = Store.query(entity, fields, filters, orderBy, 0);
        DynamicObject[] page = Arrays.copyOfRange(rows, Math.min(start, rows.length), (int) Math.min((long) start + limit, rows.length));
        DynamicObjectType type = page.length > 0 ? page[0].getDynamicObjectType() : new DynamicObjectType(entity);
        return new DynamicObjectCollection(type, null, Arrays.asList(page));
    }
}
