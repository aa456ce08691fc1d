// Stand-in for the host platform's ListView (kd.bos): the view of an open list of a bill form; holds
// the rows shown, the selection and the row in focus. Its controls are the bill form metadata's
// "listControls".
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import stub.host.Lists;

public class ListView extends FormView implements IListView {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType("list"), null);
    private int focusRow = -1;
    private List<Long> mainOrgIds;
    private final List<FilterColumn> filterColumns = new ArrayList<>();

    public ListView(String billFormId, ListShowParameter parameter, FormView parent, String pageId) {
        super(billFormId, parameter, parent, pageId);
    }

    public String getBillFormId() {
        return getFormId();
    }

    @Override
    protected String controlsSection() {
        return "listControls";
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public void refresh() {
        print("refresh");
        Lists.load(this, false);
    }

    /** The rows shown now. */
    public DynamicObjectCollection getRows() {
        return rows;
    }

    public void setRows(DynamicObjectCollection rows) {
        this.rows = rows;
        selectedRows.clear();
        focusRow = -1;
    }

    /** Selects rows by index; the first becomes the focus row. */
    public void select(int... indexes) {
        selectedRows.clear();
        for (int index : indexes) {
            selectedRows.add(new ListSelectedRow(rows.get(index).getPkValue()));
        }
        focusRow = indexes.length == 0 ? -1 : indexes[0];
    }

    public void focus(int index) {
        focusRow = index;
    }

    /** The pk of the focus row, or null. */
    public Object getFocusRowPkId() {
        DynamicObject row = focusRow >= 0 && focusRow < rows.size() ? rows.get(focusRow) : null;
        return row == null ? null : row.getPkValue();
    }

    /** The main orgs chosen in the list (null: none chosen). */
    public List<Long> getMainOrgIds() {
        return mainOrgIds;
    }

    public void setMainOrgIds(List<Long> mainOrgIds) {
        this.mainOrgIds = mainOrgIds;
    }

    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }
}
