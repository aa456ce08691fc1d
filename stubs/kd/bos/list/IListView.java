// Stand-in for the host platform's IListView (kd.bos): an open list.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ListSelectedRowCollection getSelectedRows();

    /** Queries the rows again and shows them. */
    void refresh();
}
