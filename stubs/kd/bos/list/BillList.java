// Stand-in for the host platform's BillList (kd.bos): a list of bills shown inside a form. The host
// binds it after the form binds: beforeBindData listeners, then the data provider listeners, then the
// query (entity from the form metadata control spec "entity").
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.CreateListDataProviderListener;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.mvc.form.FormView;

public class BillList extends Control {
    private final List<BeforeBindDataListener> bindListeners = new ArrayList<>();
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private final List<CreateListDataProviderListener> providerListeners = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentSelectedRow;
    private FilterParameter queryFilterParameter;
    private DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType("list"), null);

    /** The form id of the bills listed (the control spec's "entity"). */
    public String getEntityId() {
        return ((FormView) view).controlSpec(key).getString("entity");
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRow;
    }

    public void setCurrentSelectedRowInfo(ListSelectedRow row) {
        currentSelectedRow = row;
    }

    public void addBeforeBindDataListener(BeforeBindDataListener listener) {
        bindListeners.add(listener);
    }

    public List<BeforeBindDataListener> getBeforeBindDataListeners() {
        return bindListeners;
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperListeners;
    }

    public void addCreateListDataProviderListener(CreateListDataProviderListener listener) {
        providerListeners.add(listener);
    }

    public List<CreateListDataProviderListener> getCreateListDataProviderListeners() {
        return providerListeners;
    }

    /** The rows shown now. */
    public DynamicObjectCollection getRows() {
        return rows;
    }

    public void setRows(DynamicObjectCollection rows) {
        this.rows = rows;
        selectedRows.clear();
        currentSelectedRow = null;
    }

    public FilterParameter getQueryFilterParameter() {
        return queryFilterParameter;
    }

    public void setQueryFilterParameter(FilterParameter queryFilterParameter) {
        this.queryFilterParameter = queryFilterParameter;
    }
}
