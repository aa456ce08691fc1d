// Stand-in for the HR base platform's QueryListPlugin (kd.hr.hbp): base of plugins of query lists.
package kd.hr.hbp.formplugin.web.query;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.mvc.list.ListView;

public class QueryListPlugin extends AbstractFormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return getView() instanceof IListView ? ((IListView) getView()).getSelectedRows() : new ListSelectedRowCollection();
    }

    public Object getFocusRowPkId() {
        return getView() instanceof ListView ? ((ListView) getView()).getFocusRowPkId() : null;
    }

    public void setFilter(SetFilterEvent e) {
    }
}
